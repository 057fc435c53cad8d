/*
 * Draws a divider bar under list rows and reserves space for it. getItemOffsets adds dividerHeight
 * below every item, and onDraw paints a bar into that gap for each attached child except the
 * adapter's last item. The last item still gets the empty gap but no bar. Each bar spans the
 * parent's inner width minus horizontalMargin on both sides.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int horizontalMargin;
    private int dividerHeight;
    private Paint dividerPaint;

    public DividerDecoration(int horizontalMargin, int dividerHeight, int dividerColor) {
        this.horizontalMargin = horizontalMargin;
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Checks the adapter position, not the child index, so only the true last item skips
            // its bar, wherever it sits among the attached children.
            if (parent.getChildLayoutPosition(child) >= parent.getAdapter().getItemCount() - 1) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap begins below the child's bottom margin. For example, bottom 100,
            // bottomMargin 8 and dividerHeight 2 give a bar from y 108 to y 110.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;

            c.drawRect(
                    left + horizontalMargin,
                    top,
                    right - horizontalMargin,
                    bottom,
                    dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so every item, including the last, is pushed down by
        // exactly one divider height.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
