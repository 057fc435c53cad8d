/*
 * Contract for a bitmap store keyed by Uri, with put, delete, clear and lookup.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * BitmapData相关的
 */
public interface BitmapLoop<T extends UriData> {
    public void put(Uri uri, Bitmap bitmap);

    public void delete(Uri uri);

    public void clear();

    public Bitmap get(Uri uri);
}
