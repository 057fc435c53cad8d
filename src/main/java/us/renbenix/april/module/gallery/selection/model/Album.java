/*
 * An album whose item list is refreshed by the loader through getVersion. For a media store
 * bucket, the images are queried on the loader thread and swapped in on the environment's looper.
 * For any other id, the items given to setItems are kept. In both cases every registered callback
 * is then notified on that looper.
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
 * 相册：媒体库中的一个bucket，或只持有设置给它的图片的虚拟相册（全部、第三方请求）
 */
public class Album extends MediaSource {
    private final AlbumKey key;
    private final String name;
    private final String id;
    private final boolean isImage;
    private final GalleryEnvironment environment;
    private final Handler handler;
    /**
     * Copy-on-write, so the posted loop can run while callbacks are added or removed.
     */
    private final List<GalleryCallback<Album>> callbacks = new CopyOnWriteArrayList<>();
    private ArrayList<GalleryItem> items = new ArrayList<>();
    private long version;

    public Album(AlbumKey key, String name, String id, boolean isImage, GalleryEnvironment environment) {
        this.key = key;
        this.name = name;
        this.id = id;
        this.isImage = isImage;
        this.environment = environment;
        // The posted items swap and callbacks run on the environment's looper through this
        // handler.
        this.handler = new Handler(environment.getLooper());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * For a bucket album the items are newest first, so the cover is the newest image; null when
     * there are no items.
     */
    public GalleryItem getCoverItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public ArrayList<GalleryItem> getItems() {
        // Returns the live list, which GalleryStore.queryAlbums appends to while grouping.
        return items;
    }

    public void setItems(ArrayList<GalleryItem> items) {
        // null becomes an empty list, so getCount and getCoverItem never see null.
        this.items = items != null ? items : new ArrayList<GalleryItem>();
    }

    public void addCallback(GalleryCallback<Album> callback) {
        // A callback that is already registered is not added twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(GalleryCallback<Album> callback) {
        callbacks.remove(callback);
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(GalleryStore.IMAGES_URI);
    }

    // Run by: the loader thread
    @Override
    public long getVersion() {
        // The query runs on the calling thread; ids that are not bucket ids skip it.
        final ArrayList<GalleryItem> loaded = GalleryStore.isBucketId(id)
                ? environment.getStore().queryItems(environment.getContext(), id) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    items = loaded;
                }
                for (GalleryCallback<Album> callback : callbacks) {
                    callback.onResult(Album.this);
                }
            }
        });
        // The version is incremented and returned at once, before the posted callbacks run.
        return ++version;
    }
}
