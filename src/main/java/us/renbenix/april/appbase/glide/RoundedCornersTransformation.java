package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.d {
    private static float cornerRadius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * ((float) radius);
    }

    protected Bitmap a(com.bumptech.glide.load.engine.bitmap_recycle.c pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private static Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.c pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.a(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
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

    public String a() {
        return getClass().getName() + Math.round(cornerRadius);
    }
}
