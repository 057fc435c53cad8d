/*
 * List-mode presenter that keeps a multi-selection of thumbnails in a selection manager and
 * mirrors the selected uris onto the list view. While a view is attached it observes both the
 * image cache and the thumbnail cache. Each notification either reloads the albums or syncs the
 * selection manager with its library, and then pushes the selected uris to the view. Items the
 * user picks enter the selection as uri and bitmap pairs taken from the thumbnail cache.
 */
package us.renbenix.april.module.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.util.AlbumFactory;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.gallery.selection.SelectLibrary;
import us.renbenix.april.module.gallery.selection.SimpleSelectionManager;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.ListGalleryView;

public class GalleryListPresenterImpl extends BaseGalleryPresenter implements Observer, GalleryListPresenter {

    private ListGalleryView listView;
    protected SimpleSelectionManager listLoader;

    public GalleryListPresenterImpl(Context context) {
        super(context);
        // The manager is backed by a fresh library and the shared image cache manager, the same
        // instance whose events arrive in update.
        listLoader = new SimpleSelectionManager(new SelectLibrary(), ImageCacheManager.getInstance());
    }

    @Override
    public void onItem(Marker marker) {
        super.onItem(marker);
        listView = (ListGalleryView) marker;

        // 注册观察者
        ImageCacheManager.getInstance().addObserver(this);
        // Both registrations are undone in onDone; until then the singleton observables keep
        // notifying this presenter and keep a reference to it.
        ThumbnailCache.getInstance().addObserver(this);
    }

    @Override
    public void onDone() {
        super.onDone();
        listView = null;

        // 解绑观察者回调
        ImageCacheManager.getInstance().deleteObserver(this);
        ThumbnailCache.getInstance().deleteObserver(this);
    }

    @Override
    public void refresh() {
        // Does nothing without storage permissions. The current album is captured before
        // loadAlbumSet, with a default album on first use, and is then reselected so its contents
        // reload too.
        if (ThumbnailCache.getInstance().hasStoragePermissions()) {
            // 1. 保持现有的Album
            Album curAlbum = currentAlbum != null ? currentAlbum : AlbumFactory.createAlbum(source);

            // 2. 重新加载AlbumSet
            loadAlbumSet();

            // 3. 打开curAlbum重新加载数据
            selectAlbum(curAlbum);
        }
    }

    @Override
    public void setPosition(int position) {
        // The position is passed to the manager as its limit, and the view is refreshed right away
        // to show the resulting selection.
        listLoader.setLimit(position);
        refreshView();
    }

    @Override
    public void updateItem(GalleryItem item) {
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            // A missing thumbnail leaves the selection unchanged.
            if (bitmap != null) {
                listLoader.addOrReplace(uri, bitmap);
            }
        }
    }

    @Override
    public void reload() {
        listLoader.clearSelection();
    }


    protected void refreshView() {
        if (released.get()) {
            return;
        }

        if (listView != null) {
            List<Uri> uris = listLoader.getSelectedUris();
            listView.setSelectedUris(uris);
        }
    }

    /**
     * GalleryPresenter观察者通知
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ThumbnailCache.ChangedEvent) {
            // 因ThumbnailCache发生变化，导致刷新相册
            refresh();
        } else if (data instanceof CacheEvents.ClearEvent) {
            listLoader.syncLibrary();
        } else if (data instanceof CacheEvents.AddEvent && listLoader.consumeChanged()) {
            listLoader.syncLibrary();
        } else if (data instanceof CacheEvents.RemoveEvent && listLoader.consumeChanged()) {
            listLoader.syncLibrary();
        } else if (data instanceof CacheEvents.ReplaceEvent) {
            listLoader.syncLibrary();
        } else if (isStarted()) {
            // 只有在start之后，才将管理器中的数据同步到library中
            listLoader.syncManagerToLibrary();
        }

        // 刷新界面
        refreshView();
    }

}
