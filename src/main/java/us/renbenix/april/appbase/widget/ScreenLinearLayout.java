/*
 * LinearLayout that, after normal measuring, raises its measured size along its orientation to at
 * least the screen width when horizontal or the screen height when vertical. It never shrinks and
 * never changes the other dimension.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import us.renbenix.april.appbase.util.ScreenUtil;

/**
 * 此类拓展LinearLayout, 使其在排列方向上至少占满屏幕的宽或高
 */
public class ScreenLinearLayout extends LinearLayout {

    public ScreenLinearLayout(Context context) {
        super(context);
    }

    public ScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (getOrientation() == HORIZONTAL) {
            int screenWidth = ScreenUtil.getInstance().getScreenWidth();
            // Only grows; e.g. content 700 wide on a 1080 screen becomes 1080, while 1500 stays
            // 1500. The parent's spec is not consulted here, so the result can exceed the size the
            // parent offered.
            if (screenWidth > measuredWidth) {
                setMeasuredDimension(screenWidth, measuredHeight);
            }
        } else { // VERTICAL
            int screenHeight = ScreenUtil.getInstance().getScreenHeight();
            if (screenHeight > measuredHeight) {
                setMeasuredDimension(measuredWidth, screenHeight);
            }
        }

    }
}
