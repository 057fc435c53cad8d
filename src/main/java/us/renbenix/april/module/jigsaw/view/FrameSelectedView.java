/*
 * Draws the outline of a selected frame as a rounded stroke, with optional stretchable handles
 * centred on the middle half of each chosen edge. setRect stores the rectangle, handle flags and
 * radius and then invalidates, and onDraw reads that state. A null rectangle hides everything and
 * makes isSelected report false. The outline is inset by half the stroke width and shifted by half
 * the handle dimension on both axes.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class FrameSelectedView extends View {

    private Paint linePaint;
    private Paint fillPaint;
    private RectF selectedRect;
    private float cornerRadius;
    private float halfStrokeWidth;
    private boolean hasRect;
    private boolean hasLeftHandle;
    private boolean hasTopHandle;
    private boolean hasRightHandle;
    private boolean hasBottomHandle;
    private Bitmap horizontalBitmap;
    private NinePatch horizontalPatch;
    private Bitmap verticalBitmap;
    private NinePatch verticalPatch;
    /**
     * When false, onDraw draws only the outline and no handles, whatever the handle flags say.
     */
    private boolean scrollNode = true;
    private int handleSize;
    private int handleHalfSize;
    private Matrix handleMatrix = new Matrix();
    private float handleOffset = 0f;

    public FrameSelectedView(Context context) {
        super(context);
        init(context);
    }

    public FrameSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        //定义画笔的颜色和样式。
        linePaint = new Paint();
        linePaint.setColor(getContext().getResources().getColor(R.color.chrysoidine));
        linePaint.setStyle(Paint.Style.STROKE);
        // A stroke straddles its path, so setRect insets the outline by half this width to keep
        // the whole line inside the given bounds.
        float radius = getResources().getDimension(R.dimen.frame_selected_view_size);
        halfStrokeWidth = radius / 2f;
        linePaint.setStrokeWidth(radius);
        linePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(getContext().getResources().getColor(R.color.chrysoidine));
        fillPaint.setStyle(Paint.Style.FILL);

        handleSize = ScreenUtil.getInstance().getDimenPx(R.dimen.layout_selected_view_size);
        handleHalfSize = handleSize / 2;

        horizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hor_scroll);
        // The nine-patch chunk lets the handle stretch to any length along the edge while its ends
        // keep their shape.
        horizontalPatch = new NinePatch(horizontalBitmap, horizontalBitmap.getNinePatchChunk(), null);

        verticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ver_scroll);
        verticalPatch = new NinePatch(verticalBitmap, verticalBitmap.getNinePatchChunk(), null);
        // Half the handle dimension, rounded: a 21px dimension gives 10.5, which rounds to 11.
        handleOffset = Math.round(context.getResources().getDimension(R.dimen.layout_selected_view_size) * 0.5f);
    }

    public void setLinePaintWidth(float width) {
        // Only the stroke changes; halfStrokeWidth keeps the value from init, so setRect insets
        // stay the same.
        linePaint.setStrokeWidth(width);
    }

    public void setScrollNode(boolean canScroll) {
        scrollNode = canScroll;
    }

    public void setRect(Rect rect, boolean hasLeftHandle, boolean hasTopHandle, boolean hasRightHandle, boolean hasBottomHandle, int cornerRadius) {

        selectedRect = new RectF();
        if (rect != null) {
            // With a half stroke of 2, a rect from 0 to 100 becomes 2 to 98, and the offset below
            // then moves both edges by handleOffset.
            selectedRect.left = rect.left + halfStrokeWidth;
            selectedRect.top = rect.top + halfStrokeWidth;
            selectedRect.right = rect.right - halfStrokeWidth;
            selectedRect.bottom = rect.bottom - halfStrokeWidth;

            selectedRect.offset(handleOffset, handleOffset);
            hasRect = true;
        } else {
            // The flags and radius below are still stored, but onDraw draws nothing while hasRect
            // is false.
            hasRect = false;
        }

        // Shrinking the radius by half the stroke keeps the stroke's outer edge on the requested
        // curve; a radius of 1 with a half stroke of 2 gives -1, clamped to 0.
        float temp = cornerRadius - halfStrokeWidth;
        if (temp < 0) {
            this.cornerRadius = 0;
        } else {
            this.cornerRadius = temp;
        }

        this.hasLeftHandle = hasLeftHandle;
        this.hasTopHandle = hasTopHandle;
        this.hasRightHandle = hasRightHandle;
        this.hasBottomHandle = hasBottomHandle;
        invalidate();
    }

    public void setRect(Rect rect, int cornerRadius) {
        setRect(rect, false, false, false, false, cornerRadius);
    }

    @Override
    public boolean isSelected() {
        return hasRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasRect) {
            canvas.drawRoundRect(selectedRect, cornerRadius, cornerRadius, linePaint);

            if (scrollNode) {
                if (hasLeftHandle) {
                    RectF handleRect = new RectF();
                    // Vertical handles cover the middle half of the side; a height of 200 gives a
                    // span from 50 to 150 below the top. They are 0.9 of the bitmap width and
                    // centred on the side line.
                    handleRect.top = selectedRect.top + selectedRect.height() / 4;
                    handleRect.bottom = selectedRect.bottom - selectedRect.height() / 4;
                    handleRect.left = selectedRect.left - (verticalBitmap.getWidth() * 0.9f) / 2;
                    handleRect.right = handleRect.left + verticalBitmap.getWidth() * 0.9f;
                    verticalPatch.draw(canvas, handleRect);
                }

                if (hasRightHandle) {
                    RectF handleRect = new RectF();
                    handleRect.top = selectedRect.top + selectedRect.height() / 4;
                    handleRect.bottom = selectedRect.bottom - selectedRect.height() / 4;
                    handleRect.left = selectedRect.right - (verticalBitmap.getWidth() * 0.9f) / 2;
                    handleRect.right = handleRect.left + verticalBitmap.getWidth() * 0.9f;
                    verticalPatch.draw(canvas, handleRect);
                }

                if (hasTopHandle) {
                    handleMatrix.reset();
                    RectF handleRect = new RectF();
                    handleRect.left = selectedRect.left + selectedRect.width() / 4;
                    handleRect.right = selectedRect.right - selectedRect.width() / 4;
                    // Horizontal handles mirror the side ones: the middle half of the width, 0.9
                    // of the bitmap height, centred on the top edge.
                    handleRect.top = selectedRect.top - (horizontalBitmap.getHeight() * 0.9f) / 2;
                    handleRect.bottom = handleRect.top + horizontalBitmap.getHeight() * 0.9f;
                    horizontalPatch.draw(canvas, handleRect);
                }

                if (hasBottomHandle) {
                    RectF handleRect = new RectF();
                    handleRect.left = selectedRect.left + selectedRect.width() / 4;
                    handleRect.right = selectedRect.right - selectedRect.width() / 4;
                    // Same span as the top handle, centred on the bottom edge instead.
                    handleRect.top = selectedRect.bottom - (horizontalBitmap.getHeight() * 0.9f) / 2;
                    handleRect.bottom = handleRect.top + horizontalBitmap.getHeight() * 0.9f;
                    horizontalPatch.draw(canvas, handleRect);
                }
            }
        }


    }
}
