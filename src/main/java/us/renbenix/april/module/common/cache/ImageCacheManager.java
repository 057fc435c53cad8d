/*
 * Manages cached bitmaps in two stores: a repository of large and small bitmaps per URI, and a
 * coordinator holding indexed entries keyed by a URI built from an index plus the original URI.
 * Indexed lookups can fall back to the repository's bitmap of the other size. Observers registered
 * on this manager receive events through notifyChange. A process-wide instance comes from
 * getInstance, while newInstance and the public constructor create independent managers.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import us.renbenix.april.appbase.util.CollectionTools;

/**
 * 统一管理下图片缓存
 */
public class ImageCacheManager extends Observable implements ImageCache {

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * constructed manager.
     */
    private static volatile ImageCacheManager instance = null;

    /**
     * Always creates a separate manager that shares no state with the singleton.
     */
    public static ImageCacheManager newInstance() {
        return new ImageCacheManager();
    }

    public static ImageCacheManager getInstance() {
        if (null == instance) {
            synchronized (ImageCacheManager.class) {
                // Checked again under the lock so two threads racing past the first check still
                // create only one instance.
                if (null == instance) {
                    instance = new ImageCacheManager();
                }
            }
        }

        return instance;
    }

    private UriDataRepository repository;
    private CacheCoordinator coordinator;

    public ImageCacheManager() {
        this.repository = new UriDataRepository();
        this.coordinator = new CacheCoordinator(this);
    }

    public final void notifyChange(Object event) {
        // Observable ignores notifyObservers unless setChanged was called first, so this order is
        // required.
        setChanged();
        notifyObservers(event);
    }

    /**
     * 复制另一个manager的repository
     */
    public void copyFrom(ImageCacheManager manager) {
        // Only the repository is replaced by a clone; this manager keeps its own coordinator and
        // indexed entries.
        repository = (UriDataRepository) manager.repository.clone();
    }

    public void refresh(List<UriBitmapEntry> list) {
        // The coordinator is trimmed to the list's entries before the repository is replaced with
        // the same list.
        coordinator.retainOnly(list);
        repository.replaceAll(list);
    }

    @Override
    public List<Uri> getUris() {
        return repository.getUris();
    }

    @Override
    public void addData(UriData uriData) {
        repository.add(uriData);
    }

    @Override
    public void removeUri(Uri uri) {
        // Drops the repository entry and then every coordinator entry matched by this URI as a
        // prefix.
        removeFromRepository(uri);
        removeByPrefix(uri);
    }

    public void updateEntry(UriBitmapEntry entry) {
        repository.update(entry);
    }

    /**
     * 特殊图片存储
     */
    public void putIndexedData(int index, UriData data) {
        Uri uri = data.getUri();
        Bitmap bitmap = data.getBitmap();
        // Yields null when the repository has no small bitmap for this URI or the input bitmap is
        // null.
        Bitmap scaleBitmap = scaleBitmap(uri, bitmap);
        putIndexed(index, uri, scaleBitmap, bitmap);
    }

    public void putIndexed(int index, Uri uri, Bitmap bitmap, Bitmap scaleBitmap) {
        Uri internalUri = CacheCoordinator.buildIndexedUri(index, uri);
        // The coordinator stores the bitmap argument directly and wraps the other argument in a
        // UriData under the indexed URI.
        coordinator.put(bitmap, new UriData(internalUri, scaleBitmap));
    }

    public void removeIndexed(int index, Uri uri) {
        Uri internalUri = CacheCoordinator.buildIndexedUri(index, uri);
        coordinator.remove(internalUri);
    }

    public void removeFromRepository(Uri uri) {
        repository.remove(uri);
    }

    @Override
    public void clearCache() {
        // Only the coordinator is cleared; repository bitmaps survive, unlike clearAll and reset.
        coordinator.clear();
    }

    @Override
    public void clearAll() {
        repository.clearWithEvent();
        coordinator.clear();
    }

    public void reset() {
        repository.clearAll();
        coordinator.clear();
    }

    public void removeByPrefix(Uri uri) {
        coordinator.removeByPrefix(uri);
    }

    public Bitmap getLarge(Uri uri) {
        return repository.getLarge(uri);
    }

    public Bitmap getSmall(Uri uri) {
        return repository.getSmall(uri);
    }

    public Bitmap getIndexedSmall(int index, Uri uri) {
        uri = CacheCoordinator.buildIndexedUri(index, uri);
        return coordinator.getSmall(uri);
    }

    public Bitmap getIndexedSmallOrLarge(int index, Uri uri) {
        // The index matters only for the first lookup; the fallback uses the plain URI.
        Bitmap bitmap = getIndexedSmall(index, uri);
        if (bitmap == null) {
            bitmap = getLarge(uri);
        }
        return bitmap;
    }

    public Bitmap getIndexedLarge(int index, Uri uri) {
        uri = CacheCoordinator.buildIndexedUri(index, uri);
        return coordinator.getLarge(uri);
    }

    public Bitmap getIndexedLargeOrSmall(int index, Uri uri) {
        Bitmap bitmap = getIndexedLarge(index, uri);
        if (bitmap == null) {
            bitmap = getSmall(uri);
        }
        return bitmap;
    }

    public Map<Uri, Bitmap> getLargeMap() {
        List<UriData> largeList = repository.getLargeList();
        if (CollectionTools.isEmpty(largeList)) {
            // Returns null rather than an empty map, so callers must check for null; a URI listed
            // twice keeps its last bitmap.
            return null;
        }
        Map<Uri, Bitmap> result = new HashMap<>();
        for (UriData entry : largeList) {
            result.put(entry.getUri(), entry.getBitmap());
        }

        return result;
    }

    public Map<Uri, Bitmap> getSmallMap() {
        List<UriData> smallList = repository.getSmallList();
        if (CollectionTools.isEmpty(smallList)) {
            return null;
        }
        Map<Uri, Bitmap> result = new HashMap<>();
        for (UriData entry : smallList) {
            result.put(entry.getUri(), entry.getBitmap());
        }

        return result;
    }

    // 按repository中小图的尺寸缩放bitmap
    private Bitmap scaleBitmap(Uri uri, Bitmap bitmap) {
        Bitmap small = repository.getSmall(uri);
        if (null == small || null == bitmap) {
            return null;
        }
        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();
        float scaleX = (float) small.getWidth() / outWidth;
        float scaleY = (float) small.getHeight() / outHeight;
        // The larger ratio makes the result cover the small bitmap in both dimensions: a 400x200
        // bitmap with a 100x80 small gives ratios 0.25 and 0.4, so it is scaled by 0.4 to 160x80.
        float scale = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, outWidth, outHeight, matrix, true);
    }
}
