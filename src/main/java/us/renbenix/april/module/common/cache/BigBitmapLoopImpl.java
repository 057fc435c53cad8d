/*
 * Keeps large bitmaps keyed by Uri, but put ignores its bitmap argument. Instead, put has
 * GlideLoader load the Uri as a thumbSize square, stores the result when it is ready, then posts a
 * PutEvent through the owning UriDataRepository. A pending list records Uris whose load is in
 * flight, so repeated puts for the same Uri are skipped until that load succeeds or fails.
 * putDirect stores a given bitmap at once through the base map, and clear empties both the pending
 * list and the map.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.NoOpImageLoadCallback;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.common.log.Logger;

public class BigBitmapLoopImpl extends BitmapLoopImpl {
    /**
     * Edge length in pixels for reloads: 70% of the screen width, rounded and computed once when
     * the class loads. For example, a 1080 px wide screen gives 756.
     */
    public static final int thumbSize = Math.round(ScreenUtil.getInstance().getScreenWidth()*0.7f);
    /**
     * May be null, as in clone; then no PutEvent is posted.
     */
    private UriDataRepository repository;

    public BigBitmapLoopImpl(UriDataRepository repository) {
        this.repository = repository;
    }

    // 不直接使用传入的bitmap，而是按thumbSize异步重新加载该uri对应的图片
    @Override
    public void put(final Uri uri, Bitmap bitmap) {
        // A second put for a Uri that is still loading is dropped rather than starting another
        // load.
        if (pending.contains(uri)) {
            Logger.debug("BigBitmapDataLoopImpl :put: skip");
        } else {
            markPending(uri);
            ImageSize size = new ImageSize(thumbSize, thumbSize);
            GlideLoader.getInstance().loadImage(uri, size, new NoOpImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap resource) {
                    // Stores the bitmap before clearing pending and posting, so anything reacting
                    // to the PutEvent can already read it from this map.
                    storeBitmap(uri, resource);
                    removePending(uri);
                    postPutEvent(uri, resource);
                    Logger.debug("BigBitmapDataLoopImpl :onComplete: >>>>>>>>");
                }

                @Override
                public void onLoadFailed(String reason) {
                    // Failure only clears pending and stores nothing, so a later put for the same
                    // Uri can try again.
                    removePending(uri);
                }
            });
        }
    }

    /**
     * Skips the async reload and stores the given bitmap as is.
     */
    public void putDirect(Uri uri, Bitmap bitmap) {
        super.put(uri, bitmap);
    }

    @Override
    public void clear() {
        // A load still in flight will still store its result when it completes.
        pending.clear();
        super.clear();
    }

    private void postPutEvent(Uri uri, Bitmap resource) {
        if (repository != null) {
            CacheEvents.PutEvent event = new CacheEvents.PutEvent();
            event.uri = uri;
            event.bitmap = resource;
            repository.postEvent(event);
        }
    }

    /**
     * Uris whose reload has started but has not yet finished or failed.
     */
    private List<Uri> pending = Collections.synchronizedList(new ArrayList<Uri>());

    private void removePending(Uri uri) {
        if (pending.contains(uri)) {
            pending.remove(uri);
        }
    }

    private void markPending(Uri uri) {
        if (!pending.contains(uri)) {
            pending.add(uri);
        }
    }

    private void storeBitmap(Uri uri, Bitmap resource) {
        super.put(uri, resource);
    }

    @Override
    protected Object clone() {
        HashMap<Uri, Bitmap> map = new HashMap<>();
        for (Map.Entry<Uri, Bitmap> entry : bitmaps.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        // The copy gets a null repository, so its async puts post no events. Only the map is new;
        // the Bitmap objects are shared.
        BigBitmapLoopImpl bitmapLoop = new BigBitmapLoopImpl(null);
        bitmapLoop.bitmaps = map;
        return bitmapLoop;
    }
}
