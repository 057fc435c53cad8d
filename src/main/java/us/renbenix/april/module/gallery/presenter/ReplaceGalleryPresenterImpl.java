/*
 * Replace-mode presenter that holds one replacement image picked from the album grid and shows its
 * uri as selected. Each album set load is extended with the intent album and a virtual all-photos
 * album. If no album has been selected yet, the first album is shown. The all-photos album is
 * displayed directly, while other albums go through the shared loader path.
 */
package us.renbenix.april.module.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.gallery.util.AlbumFactory;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.gallery.selection.ReplaceSelection;
import us.renbenix.april.module.gallery.selection.SelectLibrary;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView;
import us.renbenix.common.log.Logger;

public class ReplaceGalleryPresenterImpl extends BaseGalleryPresenter implements ReplaceGalleryPresenter {

    private ReplaceSelection replaceLoader;

    public ReplaceGalleryPresenterImpl(Context context) {
        super(context);
        replaceLoader = new ReplaceSelection(new SelectLibrary());
        replaceLoader.setLimit(1);
    }

    @Override
    public void refresh() {
        // Only the album set is reloaded; unlike the list presenter, the current album is not
        // reselected.
        loadAlbumSet();
    }

    @Override
    public void selectAlbum(Album album) {
        // The total album is built from the album set, so it is shown as it is without the loader
        // or albumCallback.
        if (AlbumFactory.isTotalAlbum(album)) {
            showAlbum(album);
            currentAlbum = album;
        } else {
            super.selectAlbum(album);
        }
    }

    @Override
    public void updateItem(GalleryItem item) {
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            // Unlike replaceItem, the selection is not cleared first, and a null bitmap is still
            // passed on.
            replaceLoader.replaceItem(uri, bitmap);
            refreshView();
        }
    }

    @Override
    protected void onAlbumSetLoaded(AlbumSet albumSet) {
        if (released.get()) {
            return;
        }

        // 插入Intent对应的Album
        pushAlbumSet(albumSet);

        // 推入全部照片的虚拟Album
        pushAlbum(albumSet);

        // 尚未选择相册时显示第一个相册
        checkAlbumSet(albumSet);

        if (view != null) {
            view.setAlbumSet(albumSet);
        }
    }

    /**
     * Runs after pushAlbumSet, so the total album takes index 0 and the intent album moves to 1:
     * [A, B] becomes [Intent, A, B] and then [Total, Intent, A, B].
     */
    private void pushAlbum(AlbumSet albumSet) {
        Album album = AlbumFactory.createTotalAlbum(source, albumSet);
        if (album != null) {
            CollectionTools.insert(albumSet.getAlbums(), 0, album);
        }
    }

    private void checkAlbumSet(AlbumSet albumSet) {
        if (albumSet == null) {
            Logger.log("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumSet is null");
            return;
        }

        List<Album> albumArray = albumSet.getAlbums();
        if (CollectionTools.isEmpty(albumArray)) {
            Logger.log("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumArray is null");
            return;
        }

        // 初始化，默认进入第一个相册
        if (currentAlbum == null) {
            // currentAlbum is not set here, so each later set load shows the first album again
            // until selectAlbum is called; when a total album was created, it is that first album.
            showAlbum(albumArray.get(0));
        }
    }

    @Override
    public void replaceItem(GalleryItem item) {
        if (MemoryHelper.hasMediaPath(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = loadBitmap(uri);
            // Clearing first drops any earlier pick before the new one is stored.
            replaceLoader.clearSelection();
            replaceLoader.replaceItem(uri, bitmap);
            refreshView();
        }
    }

    @Override
    public void setCallback(ReplaceGalleryView.ReplaceListener listener) {
        replaceLoader.setCallback(listener);
    }

    protected void refreshView() {
        if (released.get()) {
            return;
        }

        // The selected uris go to the base GalleryView, since this presenter has no list view.
        if (view != null) {
            List<Uri> uris = replaceLoader.getSelectedUris();
            view.setSelectedUris(uris);
        }
    }
}
