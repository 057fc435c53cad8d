/*
 * Draws a bitmap drawable scaled uniformly to cover the whole view from its top-left corner,
 * cropping any overflow, and leaves other drawables to the normal ImageView drawing.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;

    public BackgroundImageView(Context context) {
        super(context);

        init();
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // The matrix scale type stops ImageView from applying its own scaling, so the matrix built
        // in onDraw is used instead.
        setScaleType(ScaleType.MATRIX);

        paint = new Paint();
        matrix = new Matrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Only a BitmapDrawable exposes a bitmap, so any other drawable, or null, clears the field
        // and onDraw falls back to super.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The matrix is rebuilt on every draw, so a change in view size needs no separate
            // handling.
            updateScaleMatrix(bitmap.getWidth(), bitmap.getHeight(), canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private void updateScaleMatrix(float bitmapWidth, float bitmapHeight, float viewWidth, float viewHeight) {
        float scale;

        // A wider image fits the height and a taller one fits the width, so both sides cover the
        // view; for example, 200x100 in a 100x100 view gives scale 1, and the right half is
        // cropped.
        if (bitmapWidth/bitmapHeight > viewWidth/viewHeight) {
            scale = viewHeight/bitmapHeight;
        } else {
            scale = viewWidth/bitmapWidth;
        }

        matrix.reset();
        matrix.postScale(scale, scale);
    }
}
