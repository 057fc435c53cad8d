/*
 * Serves as the ad SDK's image loader using Glide, where only loadImage does work by warming
 * Glide's cache for a URL.
 */
package us.renbenix.adapril;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import us.renbenix.advsdk.iinterface.IImageLoadController;

public class GlideImageLoader implements IImageLoadController {
    @Override
    public void initPgImageLoader(IImageLoadController iImageLoadController) {

    }


    @Override
    public void loadImage(String url) {

        // The context comes from the PuzzleAdManager singleton, and preload() fetches the image
        // into Glide's cache without binding it to any view.
        Glide.with(PuzzleAdManager.getInstance().getContext()).load(url).preload();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return null;
    }

    @Override
    public String getPath(String url) {
        return null;
    }

    @Override
    public boolean isCacheed(String url) {
        // Returns false whatever was preloaded, just as getBitmap and getPath return null, so
        // callers get no handle on loaded images.
        return false;
    }
}
