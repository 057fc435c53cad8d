/*
 * Keeps two small in-memory bitmap caches, one for previews and one for thumbnails, shared through
 * one static instance. loadBitmap checks the given map first. On a miss it loads the image through
 * GlideLoader at a square size chosen by which map was passed, then stores the result and passes
 * it to the callback. Each map evicts its earliest-inserted entry once it holds maxSize bitmaps,
 * and setEnlarged empties both maps and changes that limit.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.NoOpImageLoadCallback;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class BitmapCache {
    private static BitmapCache instance = new BitmapCache();

    /**
     * One limit shared by both maps; it is static, so setEnlarged changes it for every caller.
     */
    private static int maxSize = 6;

    private Map<String, Bitmap> previewBitmaps;
    private Map<String, Bitmap> thumbBitmaps;

    private BitmapCache() {
        previewBitmaps = new LinkedHashMap<>();
        thumbBitmaps = new LinkedHashMap<>();
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public synchronized void putBitmap(String url, Bitmap bitmap, Map<String, Bitmap> bitmaps) {
        // In an insertion-ordered LinkedHashMap the iterator's first entry is the earliest
        // inserted. With maxSize 6 and six entries, that one is removed before the seventh is
        // added.
        if (bitmaps.size() >= maxSize) {
            // drop the oldest entry
            Iterator<Map.Entry<String, Bitmap>> iterator = bitmaps.entrySet().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        bitmaps.put(url, bitmap);
    }

    public  Bitmap getBitmap(String url, Map<String, Bitmap> bitmaps) {
        return bitmaps.get(url);
    }

    public Map<String, Bitmap> getPreviewBitmaps() {
        return previewBitmaps;
    }

    public Map<String, Bitmap> getThumbBitmaps() {
        return thumbBitmaps;
    }

    /**
     * Matches by reference, so only the two maps from the getters get a size; any other map yields
     * -1.
     */
    public int sizeFor(Map<String, Bitmap> map) {
        if (map == previewBitmaps) {
            return ScreenUtil.getInstance().getDimenPx(R.dimen.preview_table_view_size);
        }
        if (map == thumbBitmaps) {
            return ScreenUtil.getInstance().getScreenWidth();
        }
        return -1;
    }

    public void clearAll() {
        previewBitmaps.clear();
        thumbBitmaps.clear();
    }

    public static void loadBitmap(final String url, final Map<String, Bitmap> map, final Callback callback) {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, map);
        if (bitmap == null) {
            int size = BitmapCache.getInstance().sizeFor(map);
            Uri uri = Uri.parse(url);
            // On a miss the bitmap is cached in the same map before the callback runs.
            GlideLoader.getInstance().loadImageWithStrategy(uri, new ImageSize(size, size), DiskCacheStrategy.RESULT, new NoOpImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    BitmapCache.getInstance().putBitmap(url, bitmap, map);
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
        }
    }

    public void setEnlarged(boolean enlarged) {
        // Clearing first drops entries kept under the previous limit.
        clearAll();
        if (enlarged) {
            // For example, a cache level of 2 gives a limit of 12 per map.
            maxSize = ScreenUtil.getInstance().getCacheLevel() + 10;
        } else {
            maxSize = 6;
        }
    }

    public interface Callback {
        public void onLoaded(Bitmap bitmap);
    }
}
