/*
 * A Glide bitmap transformation that redraws an image with rounded corners. The constructor turns
 * the radius, given in dp, into pixels once. transform draws the source through a clamped bitmap
 * shader into a same-sized ARGB_8888 bitmap, which is taken from Glide's pool when one is free.
 * getId puts the rounded radius into the cache key.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private float cornerRadius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // Uses the system display density; for example, a radius of 8 at density 2.0 gives 16
        // pixels.
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * ((float) radius);
    }

    /**
     * outWidth and outHeight are ignored, so the result keeps the size of the source.
     */
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The pool may have no matching bitmap, which is why a fresh one is created below.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight()), cornerRadius, cornerRadius, paint);
        return result;
    }

    public String getId() {
        // Radii that round to the same whole pixel share one cache id, for example
        // "...RoundedCornersTransformation16".
        return getClass().getName() + Math.round(cornerRadius);
    }
}
