package us.renbenix.resource.store.download;

/**
 * 下载监听 泛型是一个标识
 */
public interface DownloadListener<T> {

    /**
     * 是否显示下载进度
     */
    boolean isShowDownloadProgress();

    /**
     * 下载成功
     */
    void onDownloadSuccess(T downloadDrawer);

    /**
     * 每个元素下载成功
     */
    void onDownloadItemSuccess(String downloadUrl, T downloadDrawer);

    /**
     * 下载失败
     */
    void onDownloadFail(Exception e, T downloadDrawer);

    /**
     * 下载进度
     */
    void onDownloadProgress(int percent, T downloadDrawer);
}
