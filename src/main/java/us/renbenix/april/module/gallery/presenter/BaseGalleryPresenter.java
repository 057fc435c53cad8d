/*
 * Shared presenter core for the gallery screens: it owns one gallery environment and a loader
 * built on it, asks the loader for album contents and the album set, and forwards the results to
 * the attached view. Results come back through two callbacks that strip excluded items before
 * passing them on. Each push to the view is skipped once released is set or while no view is
 * attached. The view is attached by onItem and cleared by onDone, and start and stop toggle both
 * the started flag and the loader. Subclasses override onAlbumSetLoaded and refresh, and add their
 * own selection handling on top.
 */
package us.renbenix.april.module.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.util.AlbumFactory;
import us.renbenix.april.module.gallery.selection.DefaultGalleryEnvironment;
import us.renbenix.april.module.gallery.selection.GalleryEnvironment;
import us.renbenix.april.module.gallery.selection.GalleryLoaders;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.MediaSource;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.view.GalleryView;

public abstract class BaseGalleryPresenter implements GalleryPresenter {
    protected GalleryView view;

    /**
     * 原子操作：当原子释放时，则不在向界面传送任何数据
     */
    protected AtomicBoolean released = new AtomicBoolean(false);
    protected GalleryEnvironment source;
    protected GalleryLoaders loader;
    private boolean started;
    protected Album currentAlbum;

    public BaseGalleryPresenter(Context context) {
        // The loader is built over the same environment object that subclasses later pass to
        // AlbumFactory as source.
        source = new DefaultGalleryEnvironment(context);
        loader = new GalleryLoaders(source);
    }

    @Override
    public void start() {
        started = true;
        loader.start();
    }

    @Override
    public void stop() {
        started = false;
        loader.stop();
    }

    @Override
    public void selectAlbum(Album album) {
        // An intent album is shown at once without the loader; the previous album's callback is
        // detached so its later results no longer reach showAlbum through this presenter.
        if (AlbumFactory.isIntentAlbum(album)) {
            if (currentAlbum != null) {
                currentAlbum.removeCallback(albumCallback);
            }
            showAlbum(album);
            currentAlbum = album;
        } else if (album != null) {
            album.addCallback(albumCallback);
            loader.updateFirst(album);
            currentAlbum = album;
        }
    }

    public void loadAlbumSet() {
        AlbumSet albumSet = AlbumSet.create(source);
        if (albumSet != null) {
            albumSet.addCallback(albumSetCallback);
            loader.updateSecond(albumSet);
        }
    }

    @Override
    public void onItem(Marker marker) {
        // The marker must be a GalleryView; any other type throws ClassCastException here.
        view = (GalleryView) marker;
    }

    @Override
    public void onDone() {
        view = null;
    }

    protected void showAlbum(Album album) {
        if (released.get()) {
            return;
        }

        if (view != null) {
            view.setAlbum(album);
        }
    }

    /**
     * Runs for each album result delivered by the loader; excluded items are removed from the
     * result object itself, since that same object is then shown.
     */
    private MediaSource.GalleryCallback<Album> albumCallback = new MediaSource.GalleryCallback<Album>() {
        @Override
        public void onResult(Album result) {
            AlbumFactory.removeExcludedItems(result);
            showAlbum(result);
        }
    };

    private MediaSource.GalleryCallback<AlbumSet> albumSetCallback = new MediaSource.GalleryCallback<AlbumSet>() {
        @Override
        public void onResult(AlbumSet result) {
            AlbumFactory.removeExcludedItems(result);
            onAlbumSetLoaded(result);
        }
    };


    protected void onAlbumSetLoaded(AlbumSet albumSet) {
        if (released.get()) {
            return;
        }

        // 插入Intent对应的Album
        pushAlbumSet(albumSet);

        if (view != null) {
            view.setAlbumSet(albumSet);
        }
    }

    protected Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }

        // The lookup key combines the uri with the small Glide size, and callers treat a null
        // result as no bitmap.
        CacheKey key = new CacheKey(uri, GlideDefaults.smallSize);
        return ThumbnailCache.getInstance().getBitmap(key);
    }

    protected boolean isStarted() {
        return started;
    }

    protected void pushAlbumSet(AlbumSet albumSet) {
        IntentManager manager = IntentManager.getInstance();
        // Inserts only when a request is pending and a set exists; index 0 lists the intent album
        // first, e.g. [A, B] becomes [Intent, A, B].
        if (manager.hasRequest() && albumSet != null) {
            Album intentAlbum = AlbumFactory.createIntentAlbum(source);
            if (intentAlbum != null) {
                CollectionTools.insert(albumSet.getAlbums(), 0, intentAlbum);
            }
        }
    }
}
