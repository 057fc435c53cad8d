/*
 * Identifies a cached thumbnail by its address string plus a width and height. Equality and
 * hashing cover all three, so the same image at two sizes gives two different keys. The Uri
 * constructor stores uri.toString(), so a Uri key and a String key for the same address are equal.
 */
package us.renbenix.april.module.gallery.data.cache;

import android.net.Uri;

import us.renbenix.april.appbase.glide.ImageSize;

public class CacheKey {
    private String url;
    private int width;
    private int height;

    public CacheKey(Uri uri, ImageSize size) {
        // Reads the dimensions from the ImageSize at construction, so the key keeps the two ints
        // rather than the object.
        this(uri.toString(), size.getWidth(), size.getHeight());
    }

    public CacheKey(String url, ImageSize size) {
        this(url, size.getWidth(), size.getHeight());
    }

    public CacheKey(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // CacheKey.
        if (o == null || getClass() != o.getClass()) return false;

        CacheKey key = (CacheKey) o;

        if (width != key.width) return false;
        if (height != key.height) return false;
        // Two keys with null urls count as equal when their sizes match.
        return url != null ? url.equals(key.url) : key.url == null;

    }

    @Override
    public int hashCode() {
        // Combines all three fields with the usual multiply-by-31 pattern, consistent with equals.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "Key{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
