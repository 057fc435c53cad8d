package us.renbenix.resource.lib.model;

/**
 * <pre>
 *     描述：资源安装状态
 * </pre>
 */
public class PGProductInstallEnum {

    //未安装
    public static final int UN_INSTALL = 0;

    /**
     * 正在下载或安装中
     */
    public static final int DOWNLOADING = 1;

    /**
     * 安装成功
     */
    public static final int INSTALL_SUC = 2;
}
