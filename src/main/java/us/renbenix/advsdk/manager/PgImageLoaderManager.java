/*
 * Wraps an externally supplied image loader so the SDK can call it safely before one is installed.
 * Until initPgImageLoader sets it, loadImage does nothing, isCacheed returns false, and getBitmap
 * and getPath return null.
 */
package us.renbenix.advsdk.manager;

import android.graphics.Bitmap;

import us.renbenix.advsdk.iinterface.IImageLoadController;

class PgImageLoaderManager implements IImageLoadController {

    IImageLoadController mImageLoader;


    @Override
    public void initPgImageLoader(IImageLoadController imageLoadControlle) {
        // Only the first non-null loader is kept; later calls cannot replace it.
        if (mImageLoader != null) {
            return;
        }

        this.mImageLoader = imageLoadControlle;
    }

    @Override
    public void loadImage(String imageUrl) {

        if (mImageLoader == null) {
            return;
        }
        mImageLoader.loadImage(imageUrl);
    }

    @Override
    public boolean isCacheed(String imageUrl) {
        if (mImageLoader == null) {
            return false;
        }
        return mImageLoader.isCacheed(imageUrl);
    }

    @Override
    public Bitmap getBitmap(String imageUrl) {
        if (mImageLoader == null) {
            return null;
        }
        return mImageLoader.getBitmap(imageUrl);
    }

    @Override
    public String getPath(String imageUrl) {
        if (mImageLoader == null) {
            return null;
        }
        return mImageLoader.getPath(imageUrl);
    }


}
