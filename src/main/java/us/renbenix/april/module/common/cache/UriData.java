/*
 * Read-only pair of a Uri and one bitmap, used to add to the repository and to list its caches.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

public class UriData {
    private Uri uri;
    private Bitmap bitmap;

    public UriData(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
