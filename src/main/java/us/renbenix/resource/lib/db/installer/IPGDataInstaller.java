package us.renbenix.resource.lib.db.installer;

/**
 * 业务数据插入，更新，删除接口
 *
 * @param <T>
 */
public interface IPGDataInstaller<T> {

    /**
     * 批量安装指定业务数据
     */
    boolean install(T object);

    /**
     * 批量卸载指定业务数据
     */
    boolean unInstall(T object);

    /**
     * 全量更新指定业务数据
     */
    boolean update(T object);

    /**
     * 销毁指定产品大类下面的所有数据
     */
    boolean unInstallAll(String type);
}
