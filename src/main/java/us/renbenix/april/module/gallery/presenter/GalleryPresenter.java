/*
 * Lifecycle and selection contract for the gallery presenters: start and stop drive the loader,
 * selectAlbum, updateItem and refresh act on album data, and view attachment comes through the
 * inherited Listener.
 */
package us.renbenix.april.module.gallery.presenter;

import us.renbenix.april.appbase.callback.Listener;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;

public interface GalleryPresenter extends Listener {

    /**
     * 通知Loader开始工作
     */
    public void start();

    /**
     * 通知Loader停止工作
     */
    public void stop();

    /**
     * 选择AlbumSet中的一个Album
     */
    public void selectAlbum(Album album);


    /**
     * 更新指定GalleryItem数据
     */
    public void updateItem(GalleryItem item);

    /**
     * 刷新GalleryPresenter当前的数据
     */
    public void refresh();
}
