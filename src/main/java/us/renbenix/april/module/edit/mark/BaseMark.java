/*
 * Abstract base for a mark drawn on the edit canvas. It keeps position, size, rotation, scale and
 * alpha alongside a Matrix that maps the mark's local box (0,0)-(width,height) into canvas
 * coordinates. refreshMatrix rebuilds that matrix from the fields and switches on change tracking.
 * translate, rotate, scale, setRotation and setScale instead post a delta onto the existing
 * matrix, pivoting rotation and scale about the mapped center, and then call markChanged, which
 * records a change only after activation. The inverse matrix serves hit testing, the anchor
 * methods align marks by their left, right or center point, and flash fades a highlight that draw
 * paints.
 */
package us.renbenix.april.module.edit.mark;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import us.renbenix.common.log.Logger;

/**
 * 标记
 */
public abstract class BaseMark implements Cloneable {
    // 对齐方式："LEFT"，"RIGHT"，"CENTER"
    protected String alignment = "CENTER";
    // 标记位置
    protected float positionX = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means the coordinate is unset; refreshMatrix then skips the translation on
     * that axis.
     */
    protected float positionY = Integer.MIN_VALUE;
    // 标记大小
    protected float width = Integer.MIN_VALUE;
    /**
     * While width or height is still Integer.MIN_VALUE, getAnchorPoint returns the sentinel pair
     * instead of a mapped point.
     */
    protected float height = Integer.MIN_VALUE;
    // 标记旋转
    protected float rotation = 0;
    // 标记附加透明度
    protected float alpha = 1.0f;
    // 标记缩放比例
    protected float scale = 1;
    protected boolean flagged = false;
    // 绘制矩阵
    protected Matrix matrix = new Matrix();
    /**
     * Scratch matrix, reset and refilled on every containsPoint call.
     */
    protected Matrix invertedMatrix = new Matrix();
    // 绘制笔
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 标记类型
    protected String type;

    /**
     * Shared active/changed flags; changes count only after refreshMatrix has run once.
     */
    private MarkState state = new MarkState();
    private Paint borderPaint;
    private ValueAnimator flashAnimator;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to cloneMark so the matrix copy logic stays in one overridable place.
        return cloneMark();
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
        markChanged();
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
        markChanged();
    }

    public void translate(float dx, float dy) {
        this.positionX += dx;
        this.positionY += dy;
        // postTranslate applies after the existing transform, so dx and dy are canvas units
        // whatever the current rotation or scale.
        matrix.postTranslate(dx, dy);
        markChanged();
    }

    public float getWidth() {
        return width;
    }

    public void setRotation(float rotation) {
        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        // Rotates by the difference from the stored angle about the on-screen center; e.g. stored
        // 30 and a new value of 90 post a 60 degree turn.
        matrix.postRotate(rotation - this.rotation, centerPoint[0], centerPoint[1]);

        this.rotation = rotation;
        markChanged();
    }

    public void rotate(float rotation) {
        // Accumulated angle is reduced modulo 360, e.g. 350 + 20 = 10; Java's remainder keeps the
        // sign, so 10 - 30 = -20.
        this.rotation = (this.rotation + rotation) % 360;

        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        matrix.postRotate(rotation, centerPoint[0], centerPoint[1]);
        markChanged();
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float scale) {
        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        // Posts the ratio of new to old scale; going from 2 to 3 posts 1.5 so the total matches.
        matrix.postScale(scale / this.scale, scale / this.scale, centerPoint[0], centerPoint[1]);

        this.scale = scale;
        markChanged();
    }

    public float getScale() {
        return scale;
    }

    public void scale(float scale) {
        // Relative: the factor multiplies the stored scale and is posted as is.
        this.scale *= scale;
        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        matrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);
        markChanged();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Matrix getMatrix() {
        return matrix;
    }


    /**
     * Center of the local box mapped to canvas coordinates.
     */
    public float[] getMappedPoints() {
        float[] centerPoint = getCenterPoint();
        matrix.mapPoints(centerPoint);
        return centerPoint;
    }

    public void snapRotate(float rotation) {
        // Snaps when the resulting angle lies within 3 degrees of 0, 90, 180 or 270; e.g. 88 + 4 =
        // 92 is 2 from 90, so setRotation(90) runs instead of rotate.
        if (Math.abs(this.rotation + rotation) <= 3) {
            setRotation(0);
        } else if (Math.abs(this.rotation + rotation - 90) <= 3) {
            setRotation(90);
        } else if (Math.abs(this.rotation + rotation - 180) <= 3) {
            setRotation(180);
        } else if (Math.abs(this.rotation + rotation - 270) <= 3) {
            setRotation(270);
        } else {
            rotate(rotation);
        }
        markChanged();
    }

    public boolean containsPoint(float x, float y) {
        float[] pts = {x, y};
        invertedMatrix.reset();
        // Inversion fails for a singular matrix, such as one scaled by 0; the point then counts as
        // outside.
        boolean inverted = matrix.invert(invertedMatrix);
        if (!inverted) {
            Logger.error("BaseMark", "Failed invert matrix");
            return false;
        }

        invertedMatrix.mapPoints(pts);
        // Test runs in local units with a 15-unit margin, so on screen the margin grows with
        // scale: at scale 2 it spans 30 pixels.
        return pts[0] >= -15 && pts[0] <= width + 15 && pts[1] >= -15 && pts[1] <= height + 15;
    }

    public Rect getBounds() {
        // Unrotated local box, truncated to whole pixels.
        return new Rect(0, 0, (int) width, (int) height);
    }

    public void flash(final View view) {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.parseColor("#CCFB846E"));
        }
        // Cancelling first restarts the fade from full opacity instead of running two animators.
        if (null != flashAnimator) {
            flashAnimator.cancel();
        }

        // Alpha falls from 255 to 0 over 1200 ms; each frame invalidates the view so draw repaints
        // with the new alpha.
        flashAnimator = ValueAnimator.ofInt(255, 0);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                borderPaint.setAlpha(value);
                view.postInvalidate();
            }
        });
        flashAnimator.setDuration(1200);
        flashAnimator.start();
    }

    protected BaseMark cloneMark() throws CloneNotSupportedException {
        BaseMark baseMark = (BaseMark) super.clone();
        // super.clone copies fields shallowly, so only the matrix is separate; paint,
        // invertedMatrix, state, borderPaint and flashAnimator stay shared with the source.
        baseMark.matrix = new Matrix(this.matrix);
        return baseMark;
    }

    protected float[] getCenterPoint() {
        return new float[]{width / 2, height / 2};
    }

    public void draw(Canvas canvas) {
        if (flashAnimator != null && flashAnimator.isRunning()) {
            // mapRect yields the axis-aligned bounds of the transformed box, so a rotated mark
            // gets its bounding rectangle highlighted.
            RectF rectF = new RectF(0, 0, width, height);
            matrix.mapRect(rectF);
            canvas.drawRect(rectF, borderPaint);
        }
    }

    public void refreshMatrix() {
        // Order matters: center the box on the origin, move it to the position, then rotate and
        // scale about the mapped center. With width 100, height 50 and position (300,200), the box
        // center lands on (300,200).
        matrix.reset();
        //居中显示
        matrix.postTranslate(-width / 2f, -height / 2f);

        if (positionX != Integer.MIN_VALUE) {
            matrix.postTranslate(positionX, 0);
        }
        if (positionY != Integer.MIN_VALUE) {
            matrix.postTranslate(0, positionY);
        }

        float[] center = getMappedPoints();
        if (rotation != Integer.MIN_VALUE) {
            matrix.postRotate(rotation, center[0], center[1]);
        }

        float[] center1 = getMappedPoints();
        if (scale != Integer.MIN_VALUE) {
            matrix.postScale(scale, scale, center1[0], center1[1]);
        }

        // Alpha 0..1 becomes 0..255, truncated; 0.5 gives 127.
        int alpha = (int) (this.alpha * 255);
        paint.setAlpha(alpha);

        // Edits made before the first refresh are not recorded as changes.
        activate();
    }

    private void activate() {
        if (!state.active) {
            state.active = true;
        }
    }

    public void markChanged() {
        if (state.active) {
            state.changed = true;
        }
    }

    public boolean isChanged() {
        return state.changed;
    }

    /**
     * Lets a caller clear the flag after consuming a change.
     */
    public void setChanged(boolean changed) {
        state.changed = changed;
    }

    public float[] getAnchorPoint(String at) {
        // LEFT and RIGHT pick the middle of that edge; any other value, null included, picks the
        // center, returned in canvas coordinates.
        if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            return new float[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        } else {
            float[] point = null;
            if ("LEFT".equals(at)) {
                point = new float[]{0, height / 2};
            } else if ("RIGHT".equals(at)) {
                point = new float[]{width, height / 2};
            } else {
                point = new float[]{width / 2, height / 2};
            }
            matrix.mapPoints(point);
            return point;
        }
    }

    public void setAnchorPoint(String anchor, float[] point) {
        // A sentinel point, such as getAnchorPoint's result for an unsized mark, leaves the mark
        // in place.
        if (point[0] == Integer.MIN_VALUE || point[1] == Integer.MIN_VALUE) {
            return;
        }

        float[] anchorPoint;
        if ("LEFT".equals(anchor)) {
            anchorPoint = new float[]{0, height / 2};
            matrix.mapPoints(anchorPoint);
            // Moves the whole mark so its anchor lands on the target; an anchor at (10,20) and a
            // target of (40,20) give translate(30,0).
            translate(point[0] - anchorPoint[0], point[1] - anchorPoint[1]);
        } else if ("RIGHT".equals(anchor)) {
            anchorPoint = new float[]{width, height / 2};
            matrix.mapPoints(anchorPoint);
            translate(point[0] - anchorPoint[0], point[1] - anchorPoint[1]);
        } else {
            anchorPoint = new float[]{width / 2, height / 2};
            matrix.mapPoints(anchorPoint);
            translate(point[0] - anchorPoint[0], point[1] - anchorPoint[1]);
        }

    }

    private class MarkState {
        boolean active;
        boolean changed;
    }

}
