/*
 * Draws the home_mark image over an optional fade image, with both stretched to the view's bounds.
 * While the Scroller runs, its x and y values serve as the alpha of the fade paint and the mark
 * paint, and each frame requests another. Once the Scroller stops, the fade image is released and
 * the mark is drawn fully opaque.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import us.renbenix.april.R;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.util.BitmapUtils2;

public class BlurView extends View {
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Scroller fadeScroller;

    private Bitmap markBitmap;
    private Bitmap fadeBitmap;
    private Rect bounds;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds cover the whole view, and onDraw scales each bitmap's full source rect into
        // them.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scroller's current x and y become the two alphas, and invalidate requests another
        // frame until computeScrollOffset reports that the scroll is finished.
        if (fadeScroller.computeScrollOffset()) {
            primaryPaint.setAlpha(fadeScroller.getCurrX());
            secondaryPaint.setAlpha(fadeScroller.getCurrY());
            invalidate();
        } else {
            primaryPaint.setAlpha(0);
            secondaryPaint.setAlpha(255);
            fadeBitmap = null;
        }

        // The fade image is drawn first so the mark lands on top of it.
        if (fadeBitmap != null) {
            canvas.drawBitmap(fadeBitmap, new Rect(0, 0, fadeBitmap.getWidth(), fadeBitmap.getHeight()),
                    bounds, primaryPaint);
        }

        if (markBitmap != null) {
            canvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()),
                    bounds, secondaryPaint);
        }
    }

    private void initPaints() {
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadeScroller = new Scroller(getContext());
        // Runs in the constructor, before layout, so width and height are 0 and createBitmap falls
        // back to the screen height as the size limit.
        markBitmap = createBitmap(R.drawable.home_mark, ScreenUtil.getInstance().getScreenHeight());
    }

    private Bitmap createBitmap(int resId, int defaultValue) {
        // The larger view dimension bounds the decoded size; with no size yet, the default is used
        // instead.
        int maxSize = Math.max(getWidth(), getHeight());
        maxSize = maxSize > 0 ? maxSize : defaultValue;
        return BitmapUtils2.loadResourceBitmap(getContext(), resId, maxSize);
    }
}
