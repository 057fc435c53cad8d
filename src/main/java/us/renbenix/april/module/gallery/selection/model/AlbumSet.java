/*
 * The list of bucket albums, reloaded by the loader through getVersion. Each call queries the
 * store on the loader thread, then replaces the whole list on the environment's looper and
 * notifies every registered callback.
 */
package us.renbenix.april.module.gallery.selection.model;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.renbenix.april.module.gallery.selection.GalleryEnvironment;
import us.renbenix.april.module.gallery.selection.store.GalleryStore;

/**
 * 媒体库中全部图片按bucket分成的相册列表
 */
public class AlbumSet extends MediaSource {
    private final GalleryEnvironment environment;
    private final Handler handler;
    private final List<GalleryCallback<AlbumSet>> callbacks = new CopyOnWriteArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();
    private long version;

    /**
     * Instances are built only through create.
     */
    private AlbumSet(GalleryEnvironment environment) {
        this.environment = environment;
        this.handler = new Handler(environment.getLooper());
    }

    public static AlbumSet create(GalleryEnvironment environment) {
        return new AlbumSet(environment);
    }

    /**
     * The list is empty until the first reload has been posted and run.
     */
    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void addCallback(GalleryCallback<AlbumSet> callback) {
        // A callback that is already registered is ignored.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(GalleryStore.IMAGES_URI);
    }

    // Run by: the loader thread. Every reload gives a new list (presenters insert virtual albums into it)
    @Override
    public long getVersion() {
        final ArrayList<Album> loaded = environment.getStore().queryAlbums(environment);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is replaced, not merged, so albums inserted into the old list are not
                // carried over.
                albums = loaded;
                for (GalleryCallback<AlbumSet> callback : callbacks) {
                    callback.onResult(AlbumSet.this);
                }
            }
        });
        // Returned before the posted replacement runs, so a caller that sees the new version may
        // still read the old list.
        return ++version;
    }
}
