/*
 * Read-only holder pairing a Uri with a thumbnail and a full bitmap; the constructor takes the
 * thumbnail first. UriDataRepository treats a null bitmap as thumbnail-only.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

public class UriBitmapEntry {
    private Uri uri;
    private Bitmap bitmap;
    private Bitmap thumbnail;

    public UriBitmapEntry(Uri uri, Bitmap thumbnail, Bitmap bitmap) {
        this.uri = uri;
        this.thumbnail = thumbnail;
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
