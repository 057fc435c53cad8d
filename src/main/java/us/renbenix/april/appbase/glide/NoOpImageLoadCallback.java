/*
 * An ImageLoadCallback whose methods do nothing, for callers that must pass one but ignore the
 * result.
 */
package us.renbenix.april.appbase.glide;

import android.graphics.Bitmap;

public class NoOpImageLoadCallback implements ImageLoadCallback {
    public void onBitmapReady(Bitmap bitmap) {
    }

    public void onLoadFailed(String msg) {
    }
}
