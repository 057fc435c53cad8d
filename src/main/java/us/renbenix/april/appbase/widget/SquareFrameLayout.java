/*
 * Makes a FrameLayout measure itself as a square. onMeasure picks one side length from whichever
 * dimension is constrained and passes the same EXACTLY spec for both width and height to
 * FrameLayout.onMeasure. The children are then measured within that square.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With neither dimension constrained there is no size to copy, so it measures as a plain
        // FrameLayout and the result need not be square.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            // On API 17 and below, the vertical margins are taken off the available height before
            // it becomes the side length.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && lp != null) {
                heightSize -= (lp.topMargin + lp.bottomMargin);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && lp != null) {
                widthSize -= (lp.leftMargin + lp.rightMargin);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // Both dimensions are constrained, so the smaller one wins. For example, width AT_MOST
            // 300 and height EXACTLY 500 give size 300, and both specs become EXACTLY 300.
            int size = Math.min(widthSize, heightSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
