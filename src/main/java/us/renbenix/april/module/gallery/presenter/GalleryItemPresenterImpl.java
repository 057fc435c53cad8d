/*
 * Connects an ItemGalleryView to the gallery selection state: onItem stores the view and
 * subscribes this presenter to the ImageCacheManager and ThumbnailCache singletons, and onDone
 * drops the view and unsubscribes. Item updates load a bitmap and push it into a SelectionManager.
 * Cache notifications then arrive through update, which resynchronises the manager and library and
 * redraws the view from its selected URIs and preview items. Between onDone and the next onItem no
 * view is held, so redraws are skipped.
 */
package us.renbenix.april.module.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.util.AlbumFactory;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.gallery.selection.SelectLibrary;
import us.renbenix.april.module.gallery.selection.SelectionManager;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.april.module.gallery.view.ItemGalleryView;

public class GalleryItemPresenterImpl extends BaseGalleryPresenter implements Observer, GalleryItemPresenter {

    private ItemGalleryView itemView;

    private SelectionManager itemLoader = new SelectionManager(new SelectLibrary(), ImageCacheManager.getInstance());

    public GalleryItemPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void onItem(Marker marker) {
        super.onItem(marker);
        // The cast requires the marker to be an ItemGalleryView; any other marker throws
        // ClassCastException.
        itemView = (ItemGalleryView) marker;

        // 注册观察者
        ImageCacheManager.getInstance().addObserver(this);
        ThumbnailCache.getInstance().addObserver(this);
    }

    @Override
    public void onDone() {
        super.onDone();
        // Clearing the view before unsubscribing makes any notification still delivered skip the
        // view update in refreshView.
        itemView = null;

        // 解绑观察者回调
        ImageCacheManager.getInstance().deleteObserver(this);
        ThumbnailCache.getInstance().deleteObserver(this);
    }

    @Override
    public void refresh() {
        // Without storage permission nothing is reloaded.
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
        // The position is used as the selection limit before the view is redrawn.
        itemLoader.setLimit(position);
        refreshView();
    }

    @Override
    public void updateItem(GalleryItem item) {
        // Items without a media path, or whose bitmap fails to load, leave the selection
        // unchanged.
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null) {
                itemLoader.addOrReplace(uri, bitmap);
            }
        }
    }

    @Override
    public void updateSelectedItem(SelectedItem item) {
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null) {
                // Same flow as updateItem, but the bitmap goes through addOrDelete instead of
                // addOrReplace.
                itemLoader.addOrDelete(uri, bitmap);
            }
        }
    }

    @Override
    public void reload() {
        itemLoader.clearSelection();
    }

    protected void refreshView() {
        // Once released, no redraw happens even if a view is still set.
        if (released.get()) {
            return;
        }

        if (itemView != null) {
            List<Uri> uris = itemLoader.getSelectedUris();
            List<SelectedItem> previews = itemLoader.getPreviewItems();

            itemView.setCount(CollectionTools.size(uris));
            itemView.setSelectedUris(uris);
            itemView.setSelectedList(previews);
        }
    }

    /**
     * GalleryPresenter观察者通知
     */
    @Override
    public void update(Observable observable, Object data) {
        // Branches are tried in order. An AddEvent or RemoveEvent for which consumeChanged returns
        // false falls through to the isStarted branch, so once started it is handled by
        // syncManagerToLibrary. Because of the short-circuit, consumeChanged is called only for
        // those two event types.
        if (data instanceof ThumbnailCache.ChangedEvent) {
            // 因ThumbnailCache发生变化，导致刷新相册
            refresh();
        } else if (data instanceof CacheEvents.ClearEvent) {
            itemLoader.syncLibrary();
        } else if (data instanceof CacheEvents.AddEvent && itemLoader.consumeChanged()) {
            itemLoader.syncLibrary();
        } else if (data instanceof CacheEvents.RemoveEvent && itemLoader.consumeChanged()) {
            itemLoader.syncLibrary();
        } else if (data instanceof CacheEvents.ReplaceEvent) {
            itemLoader.syncLibrary();
        } else if (isStarted()) {
            // 只有在start之后，才将管理器中的数据同步到library中
            itemLoader.syncManagerToLibrary();
        }

        // 刷新界面
        refreshView();
    }

}
