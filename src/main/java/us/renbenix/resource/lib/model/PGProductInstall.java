package us.renbenix.resource.lib.model;

/**
 * <pre>
 *     描述: pid type isInstalled 对应
 * </pre>
 */
public class PGProductInstall {

    /**
     * 数据类型
     */
    public String type;
    /**
     * 数据id，这里的type对应的id
     */
    public String pid;
    /**
     * 是否安装的标志
     */
    public boolean isInstalled;
}
