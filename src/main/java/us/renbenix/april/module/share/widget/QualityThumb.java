package us.renbenix.april.module.share.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws one of two drawables as a square, twice the radius on a side, around a center point, and
 * tests touches against a square box around that point; only centerX can change after
 * construction.
 */
public class QualityThumb {

    private Paint paint;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    private float centerX;
    private final float centerY;
    private float radius;
    private final float hitSlop;
    private boolean selected;

    public QualityThumb(float centerX, float centerY, Drawable normalDrawable, Drawable selectedDrawable,
                        float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        // At least 50, then cut to a whole number: radius 30 gives 50, and radius 62.7 gives 62.
        this.hitSlop = (int) Math.max(50, radius);
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterX() {
        return centerX;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }
    public void deselect() {
        selected = false;
    }

    /**
     * Tests a square, not a circle: with a slop of 50, a touch 40 right and 40 below the center
     * hits, though it lies about 57 away.
     */
    public boolean hitTest(float x, float y) {
        return Math.abs(x - centerX) <= hitSlop && Math.abs(y - centerY) <= hitSlop;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the square's top-left corner so bounds starting at 0 sit centered;
        // radius 20 at center (100, 50) draws from (80, 30) to (120, 70).
        canvas.translate(centerX - radius , centerY - radius);
        if (selected) {
            selectedDrawable.setBounds(0, 0, (int) (radius * 2), (int) (radius * 2));
            selectedDrawable.draw(canvas);
        } else {
            normalDrawable.setBounds(0, 0, (int) (radius * 2), (int) (radius * 2));
            normalDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Drops this object's references to the paint and both drawables so they can be garbage
     * collected if nothing else holds them.
     */
    public void release() {
        if (paint != null) {
            paint = null;
        }

        if (normalDrawable != null) {
            normalDrawable = null;
        }

        if (selectedDrawable != null) {
            selectedDrawable = null;
        }
    }
}
