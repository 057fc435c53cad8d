/*
 * Stores bitmaps in a HashMap keyed by Uri. A missing key on get or delete is logged as an error
 * instead of thrown, and get returns null for it.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.common.log.Logger;

public class BitmapLoopImpl implements BitmapLoop {

    protected HashMap<Uri, Bitmap> bitmaps = new HashMap<>();

    @Override
    public void put(Uri uri, Bitmap bitmap) {
        // Null Uris are refused, but a null bitmap is still stored.
        if (uri == null) {
            Logger.debug("BitmapDataLoopImpl :put: url is null");
            return;
        }
        bitmaps.put(uri, bitmap);
    }

    @Override
    public void delete(Uri uri) {
        if (contains(uri)) {
            bitmaps.remove(uri);
        } else {
            Logger.error("BitmapDataLoopImpl :delete: <<" + uri + ">> is not exist");
        }
    }

    @Override
    public void clear() {
        bitmaps.clear();
    }

    @Override
    public Bitmap get(Uri uri) {
        // Checking contains first tells an absent key from one mapped to null. Both return null,
        // but only the absent key logs.
        if (contains(uri)) {
            return bitmaps.get(uri);
        } else {
            Logger.error("BitmapDataLoopImpl :get: <<" + uri + ">> is not exist");
            return null;
        }
    }

    public boolean contains(Uri uri) {
        return bitmaps.containsKey(uri);
    }

    @Override
    protected Object clone() {
        // Shallow copy: a new map that holds the same Bitmap objects.
        HashMap<Uri, Bitmap> map = new HashMap<>();
        for (Map.Entry<Uri, Bitmap> entry : bitmaps.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        BitmapLoopImpl bitmapLoop = new BitmapLoopImpl();
        bitmapLoop.bitmaps = map;
        return bitmapLoop;
    }
}
