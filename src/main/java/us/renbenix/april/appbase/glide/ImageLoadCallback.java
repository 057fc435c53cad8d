/*
 * Reports how an image load ends: a bitmap on success, a message on failure.
 */
package us.renbenix.april.appbase.glide;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onBitmapReady(Bitmap bitmap);

    void onLoadFailed(String str);
}
