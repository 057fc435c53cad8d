/*
 * Paints each rectangle from a caller-supplied list as a solid blue fill, and separately computes
 * up to four edge handles for a selected frame. onDraw walks the list given to setScrollerList, so
 * that list has to be set before the view is first drawn. setFrame stores the frame and per-edge
 * flags, then builds a handle rectangle for each flagged edge. Each handle is centred on its edge
 * and spans the middle half of that edge.
 */
package us.renbenix.april.module.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.R;

public class LayoutSelectedView extends View {

    /**
     * Last frame passed to setFrame; every handle is positioned from its edges.
     */
    private Rect selectedFrame;

    /**
     * Each handle is rebuilt by setFrame only when its edge flag is true; a false flag leaves the
     * field as it was, possibly null.
     */
    private Rect leftHandle;
    private Rect topHandle;
    private Rect rightHandle;
    private Rect bottomHandle;

    private boolean leftSelected;
    private boolean rightSelected;
    private boolean bottomSelected;
    private boolean topSelected;

    /**
     * Holds the caller's list reference as assigned, so later changes to that list show on the
     * next draw.
     */
    private List<RectF> rectList;

    private void init() {
    }

    public LayoutSelectedView(Context context) {
        super(context);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setScrollerList(List<RectF> rectList) {
        this.rectList = rectList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rectangles are filled in list order, so a later one paints over an earlier one where
        // they overlap.
        for (RectF rect : rectList){
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Computes handles from the frame's pixel edges; the frame is expected in the same coordinates
     * the handles will be used in.
     */
    public void setFrame(Rect frame, boolean left, boolean top, boolean right, boolean bottom) {

        selectedFrame = frame;

        leftSelected = left;
        topSelected = top;
        rightSelected = right;
        bottomSelected = bottom;




        // Handle thickness in pixels, since getDimension applies the screen density to the
        // resource value.
        float handleLength = getResources().getDimension(R.dimen.layout_selected_view_size);



        // Example: frame left 100, top 0, bottom 200 and handleLength 20 gives a left handle from
        // x 90 to 110 and y 50 to 150.
        if (leftSelected) {
            leftHandle = new Rect();
            // Integer height is divided by 4.0F, so the quarter offset stays fractional until
            // Math.round.
            int frameHeight = frame.bottom - frame.top;
            leftHandle.left = Math.round(selectedFrame.left - handleLength / 2);
            leftHandle.top = Math.round(selectedFrame.top + frameHeight / 4.0F);
            leftHandle.right = Math.round(leftHandle.left + handleLength);
            leftHandle.bottom = Math.round(selectedFrame.bottom - frameHeight / 4.0F);
        }
        if (rightSelected) {
            rightHandle = new Rect();
            int frameHeight = frame.bottom - frame.top;
            rightHandle.left = Math.round(selectedFrame.right - handleLength / 2);
            rightHandle.top = Math.round(selectedFrame.top + frameHeight / 4.0F);
            rightHandle.right = Math.round(rightHandle.left + handleLength);
            rightHandle.bottom = Math.round(selectedFrame.bottom - frameHeight / 4.0F);
        }

        // Same pattern rotated: centred vertically on the top edge and spanning the middle half of
        // the width.
        if (topSelected) {
            topHandle = new Rect();
            int frameWidth = frame.right - frame.left;
            topHandle.left = Math.round(selectedFrame.left + frameWidth / 4.0F);
            topHandle.top = Math.round(selectedFrame.top - handleLength / 2);
            topHandle.right = Math.round(selectedFrame.right - frameWidth / 4.0F);
            topHandle.bottom = Math.round(topHandle.top + handleLength);
        }

        if (bottomSelected) {
            bottomHandle = new Rect();
            int frameWidth = frame.right - frame.left;
            bottomHandle.left = Math.round(selectedFrame.left + frameWidth / 4.0F);
            bottomHandle.top = Math.round(selectedFrame.bottom - handleLength / 2);
            bottomHandle.right = Math.round(selectedFrame.right - frameWidth / 4.0F);
            bottomHandle.bottom = Math.round(bottomHandle.top + handleLength);
        }
    }

    private OnPhotoScrollListener photoScrollListener;

    public interface OnPhotoScrollListener {

    }

    public void setOnPhotoScrollListener(OnPhotoScrollListener listener) {
        this.photoScrollListener = listener;
    }


}
