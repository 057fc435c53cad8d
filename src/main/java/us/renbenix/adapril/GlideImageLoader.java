package us.renbenix.adapril;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;

import us.renbenix.advsdk.iinterface.IImageLoadController;

public class GlideImageLoader implements IImageLoadController {
    @Override
    public void initPgImageLoader(IImageLoadController iImageLoadController) {

    }


    @Override
    public void loadImage(String url) {

        g_2.b(PuzzleAdManager.getInstance().getContext()).a(url);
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
        return false;
    }
}
