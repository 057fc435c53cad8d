/*
 * The contract between a loader and a data source: getUris names the content to watch, and
 * getVersion reloads the data and returns a new version number.
 */
package us.renbenix.april.module.gallery.selection.model;

import android.net.Uri;

import java.util.List;

/**
 * 媒体数据源：由MediaLoader在后台线程唤醒，重新查询后在主线程回调结果
 */
public abstract class MediaSource {

    public interface GalleryCallback<T> {
        void onResult(T result);
    }

    /**
     * @return 需要监听变化的内容Uri
     */
    public abstract List<Uri> getUris();

    /**
     * 重新加载数据（后台线程），结果投递到回调，返回新的数据版本号
     */
    public abstract long getVersion();
}
