/*
 * Keeps one process-wide LRU memory cache of thumbnail bitmaps keyed by CacheKey, the currently
 * chosen album, and a storage-permission check. init must run first with a Context, because it
 * creates the cache and stores the context that the other methods read. The cache budget is
 * counted in bytes, and it can be switched between a screen-based size and the default memory
 * size. Observers added through java.util.Observable receive a ChangedEvent each time
 * notifyChanged is called.
 */
package us.renbenix.april.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.bumptech.glide.util.Util;

import java.util.Observable;

import us.renbenix.april.appbase.permission.EasyPermissions;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.util.DeviceStorage;
import us.renbenix.common.log.Logger;

public class ThumbnailCache extends Observable {
    private Context context;
    private LruCache<CacheKey, Bitmap> bitmapCache;

    private Album currentAlbum;

    public static ThumbnailCache getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        // sizeOf reports each bitmap's byte count, so the LruCache limit from MemoryHelper is a
        // byte budget rather than an entry count. Shrinking it with resize evicts least recently
        // used entries until usage fits.
        bitmapCache = new LruCache<CacheKey, Bitmap>(MemoryHelper.getMemoryCacheSize(context)) {

            @Override
            protected int sizeOf(CacheKey key, Bitmap value) {
                return Util.getBitmapByteSize(value);
            }
        };
    }

    public void resizeCache() {

        int cacheSize = MemoryHelper.getScreenCacheSize(context);
        try {
            bitmapCache.resize(cacheSize);
        } catch (Exception e) {

        }
    }

    public void resizeCacheToDefault() {

        int cacheSize = MemoryHelper.getMemoryCacheSize(context);
        try {
            bitmapCache.resize(cacheSize);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void notifyChanged() {
        // setChanged must come first, because java.util.Observable's notifyObservers does nothing
        // unless the changed flag is set.
        setChanged();
        notifyObservers(new ChangedEvent());
    }

    public void putBitmap(CacheKey key, Bitmap bitmap) {
        // Null and recycled bitmaps are never stored, and the support LruCache would throw on a
        // null value.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapCache.put(key, bitmap);
        }
    }

    public Bitmap removeBitmap(CacheKey key) {
        return bitmapCache.remove(key);
    }

    public Bitmap getBitmap(CacheKey key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            return null;
        }
        // A bitmap recycled elsewhere while it sat in the cache is evicted here and reported as a
        // miss, so this method never returns a recycled bitmap.
        if (bitmap.isRecycled()) {
            removeBitmap(key);
            return null;
        }
        return bitmap;
    }

    public void clearCache() {
        try {
            bitmapCache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Album getCurrentAlbum() {
        // The album is resolved once and then reused. It uses the camera-path bucket if that
        // bucket has a name, otherwise the camera-hash bucket if that one has a name, otherwise
        // the camera-path id with a fixed name.
        if (currentAlbum == null) {
            int bucketId = DeviceStorage.getCameraPathHash();
            String bucketName = DeviceStorage.getBucketName(context, bucketId);
            if (!TextUtils.isEmpty(bucketName)) {
                currentAlbum = new Album(bucketId, bucketName);
            } else {
                int cameraId = DeviceStorage.getCameraHash(context);
                String cameraName = DeviceStorage.getBucketName(context, cameraId);
                if (TextUtils.isEmpty(cameraName)) {
                    currentAlbum = new Album(bucketId, "he");
                } else {
                    currentAlbum = new Album(cameraId, cameraName);
                }
            }
        }
        return currentAlbum;
    }

    public static class Album {
        public int albumId;
        public String albumName;

        public Album(int albumId, String albumName) {
            this.albumId = albumId;
            this.albumName = albumName;
        }
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization guarantees that only one instance is built.
     */
    static class SingletonHolder {
        static ThumbnailCache instance = new ThumbnailCache();
    }

    public class ChangedEvent {
    }

    public boolean hasStoragePermissions() {
        return EasyPermissions.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}
