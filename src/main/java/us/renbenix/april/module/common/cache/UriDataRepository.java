/*
 * Owns the main ordered Uri list with a small and a large bitmap cache, and reports changes to
 * ImageCacheManager as CacheEvents. Reads go through the Uri list, so a bitmap still cached for an
 * unlisted Uri is not returned. Large bitmaps live in a BigBitmapLoopImpl that points back here.
 * Its put reloads asynchronously and posts a PutEvent later, while putDirect stores at once.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.common.log.Logger;

/**
 * 统一管理下
 * <uri,bitmap>
 */
public class UriDataRepository {
    UriDataSourceImpl uriList;
    BitmapLoopImpl smallBitmaps;
    BigBitmapLoopImpl largeBitmaps;

    public UriDataRepository() {
        this.uriList = new UriDataSourceImpl();
        this.smallBitmaps = new BitmapLoopImpl();
        this.largeBitmaps = new BigBitmapLoopImpl(this);
    }

    public void replaceAll(List<UriBitmapEntry> list) {
        Map<Uri, Bitmap> oldSmallMap = new HashMap<Uri, Bitmap>();
        Map<Uri, Bitmap> oldLargeMap = new HashMap<>();
        {
            // Snapshots the bitmaps of incoming Uris that are cached in both sizes, since clearAll
            // below discards them.
            for (UriBitmapEntry entry : list) {
                // 判断cache中的有效性
                Uri uri = entry.getUri();
                Bitmap small = smallBitmaps.get(uri);
                Bitmap large = largeBitmaps.get(uri);
                if (small != null && large != null) {
                    oldSmallMap.put(uri, small);
                    oldLargeMap.put(uri, large);
                }
            }
        }

        // The old list is captured before clearing, so the ReplaceEvent carries the previous Uris,
        // not the new ones.
        List<Uri> oldUriList = uriList.getUris();
        clearAll();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            UriBitmapEntry entry = list.get(i);

            Uri uri = entry.getUri();
            if (oldSmallMap.containsKey(uri)) {
                Bitmap largeBitmap = oldLargeMap.get(uri);
                largeBitmaps.putDirect(uri, largeBitmap);
                Bitmap smallBitmap = oldSmallMap.get(uri);
                smallBitmaps.put(uri, smallBitmap);
                uriList.add(uri);
            } else {
                Bitmap thumbnail = entry.getThumbnail();
                assert thumbnail != null;
                Bitmap bitmap = entry.getBitmap();
                // With no full bitmap, the thumbnail goes to the small cache and also starts an
                // async large reload through put. The reloaded bitmap arrives later with a
                // PutEvent.
                if (bitmap == null) {
                    largeBitmaps.put(uri, thumbnail);
                    smallBitmaps.put(uri, thumbnail);
                    // 加入数据源中
                    uriList.add(uri);
                } else {
                    largeBitmaps.putDirect(uri, bitmap);
                    smallBitmaps.put(uri, thumbnail);
                    uriList.add(uri);
                }
            }
        }

        CacheEvents.ReplaceEvent replaceEvent = new CacheEvents.ReplaceEvent();
        replaceEvent.uris = oldUriList;
        postEvent(replaceEvent);
    }

    public List<Uri> getUris() {
        return uriList.getUris();
    }

    public synchronized void add(UriData uriData) {
        // Unavailable data, meaning a null entry or a missing or recycled bitmap, is logged and
        // dropped. The same bitmap fills the small cache and starts the large cache's async
        // reload.
        if (DataUtils.isAvailable(uriData)) {
            Uri uri = uriData.getUri();
            Bitmap bitmap = uriData.getBitmap();
            largeBitmaps.put(uri, bitmap);
            smallBitmaps.put(uri, bitmap);
            uriList.add(uri);
            CacheEvents.AddEvent event = new CacheEvents.AddEvent();
            event.uri = uri;
            postEvent(event);
        } else {
            Logger.error("UriDataRepository :add: smallData is not available");
        }
    }

    /**
     * 更新条目。更新缩略图或者原图
     */
    public void update(UriBitmapEntry entry) {
        Uri uri = entry.getUri();
        // Only Uris already listed are updated. Each bitmap is applied only when present and not
        // recycled, so one can change without the other, and no event is posted.
        if (uriList.contains(uri)) {
            Bitmap thumbnail = entry.getThumbnail();
            if (thumbnail != null && !thumbnail.isRecycled()) {
                smallBitmaps.put(uri, thumbnail);
            }
            Bitmap bitmap = entry.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                largeBitmaps.putDirect(uri, bitmap);
            }

        }
    }

    public synchronized void remove(Uri uri) {
        // The RemoveEvent lets CacheCoordinator drop its prefix-matching entries too.
        if (uriList.contains(uri)) {
            largeBitmaps.delete(uri);
            smallBitmaps.delete(uri);
            uriList.remove(uri);

            CacheEvents.RemoveEvent event = new CacheEvents.RemoveEvent();
            event.uri = uri;
            postEvent(event);
        }
    }

    public void clearWithEvent() {
        // Clears first, then tells observers. clearAll on its own posts nothing, which replaceAll
        // relies on.
        clearAll();
        postEvent(new CacheEvents.ClearEvent());
    }

    public void clearAll() {
        largeBitmaps.clear();
        smallBitmaps.clear();
        uriList.clear();
    }

    public synchronized List<UriData> getLargeList() {
        return collectBitmaps(largeBitmaps);
    }

    public synchronized List<UriData> getSmallList() {
        return collectBitmaps(smallBitmaps);
    }

    public synchronized Bitmap getLarge(Uri uri) {
        if (uriList.contains(uri)) {
            return largeBitmaps.get(uri);
        }
        return null;
    }

    public synchronized Bitmap getSmall(Uri uri) {
        if (uriList.contains(uri)) {
            return smallBitmaps.get(uri);
        }
        return null;
    }

    private List<UriData> collectBitmaps(BitmapLoop loop) {
        // Returns null rather than an empty list when no Uri is listed. Otherwise it returns one
        // UriData per Uri in list order, with a null bitmap where the cache lacks that Uri.
        int count = uriList.size();
        if (count <= 0) {
            return null;
        }

        List<UriData> list = new ArrayList<>();
        List<Uri> uris = uriList.getUris();
        for (int i = 0; i < count; i++) {
            Uri uri = uris.get(i);
            Bitmap bitmap = loop.get(uri);
            UriData uriData = new UriData(uri, bitmap);
            list.add(uriData);
        }
        return list;
    }

    protected void postEvent(Object event) {
        ImageCacheManager.getInstance().notifyChange(event);
    }

    @Override
    protected Object clone() {
        // The constructor's fresh parts are replaced by copies. The large copy has a null
        // repository, so its async puts post no PutEvent.
        UriDataRepository repository = new UriDataRepository();
        repository.uriList = (UriDataSourceImpl) uriList.clone();
        repository.largeBitmaps = (BigBitmapLoopImpl) largeBitmaps.clone();
        repository.smallBitmaps = (BitmapLoopImpl) smallBitmaps.clone();
        return repository;
    }
}
