/*
 * Draws the image clipped to a rounded rectangle whose corner radius comes from the
 * ArcImageView_arc attribute, defaulting to 0 for square corners. onLayout rebuilds the clip path
 * from the measured size. onDraw applies that path around the superclass drawing, so the clip
 * matches the view only after a layout pass.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.bappbase.R;

public class ArcImageView extends ImageView {

    private int arcRadius = 0;
    private Path clipPath = new Path();

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcImageView, defStyle, 0);
        arcRadius = typedArray.getDimensionPixelSize(R.styleable.ArcImageView_arc, arcRadius);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        clipPath.reset();
        // The same radius is used on both axes, so arc = 16px on a 200x100 view gives four
        // circular 16px corners.
        clipPath.addRoundRect(bounds, arcRadius, arcRadius, Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring confines the clip to the image drawing, so anything drawn later on
        // the same canvas is not cut off.
        canvas.save();

        // 裁切
        canvas.clipPath(clipPath);
        super.onDraw(canvas);

        canvas.restore();
    }
}
