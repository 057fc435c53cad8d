/*
 * Provides a DownloadListener whose callbacks do nothing, so callers can subclass it and override
 * only the callbacks they need.
 */
package us.renbenix.resource.store.download;

public class SimpleDownloadListener<T> implements DownloadListener<T> {

    /**
     * Returning false reports that download progress should not be shown.
     */
    @Override
    public boolean isShowDownloadProgress() {
        return false;
    }

    @Override
    public void onDownloadSuccess(T downloadDrawer) {

    }

    @Override
    public void onDownloadItemSuccess(String downloadUrl, T downloadDrawer) {

    }

    @Override
    public void onDownloadFail(Exception e, T downloadDrawer) {

    }

    @Override
    public void onDownloadProgress(int percent, T downloadDrawer) {

    }
}
