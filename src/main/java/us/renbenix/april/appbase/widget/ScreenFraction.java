/*
 * Turns the layout_widthScreen and layout_heightScreen fraction attributes into exact measure
 * specs sized as a share of the screen, capped by the size the parent offers. Callers pass each
 * spec through measureWidth or measureHeight before measuring; a fraction of 0, the default,
 * returns the spec untouched.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.bappbase.R;
import us.renbenix.common.log.Logger;

public class ScreenFraction {

    private float widthFraction;
    private float heightFraction;

    public ScreenFraction(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScreenFraction, defStyleAttr, 0);
        // With base and pbase both 1, getFraction yields the plain fraction, so 50% becomes 0.5
        // whichever form the attribute uses.
        widthFraction = array.getFraction(R.styleable.ScreenFraction_layout_widthScreen, 1, 1, 0.0f);
        heightFraction = array.getFraction(R.styleable.ScreenFraction_layout_heightScreen, 1, 1, 0.0f);
        array.recycle();
    }

    public int measureWidth(int widthSpec) {
        if (widthFraction > 0) {
            int mode = MeasureSpec.getMode(widthSpec);
            int size = MeasureSpec.getSize(widthSpec);
            // UNSPECIFIED or a zero size gives no bound to cap against, so the spec is returned as
            // it came.
            if (mode != MeasureSpec.UNSPECIFIED && size > 0) {
                int realSize = (int) (ScreenUtil.getInstance().getScreenWidth() * widthFraction);

                // Never larger than the parent offers; e.g. screen width 1080 times 0.5 is 540,
                // which an offered 400 cuts to 400.
                realSize = realSize > size ? size : realSize;

                Logger.debug("ScreenFraction :measureWidth: realSize = " + realSize + ", size = " + size);

                // EXACTLY even when the parent offered AT_MOST, so the view takes the computed
                // size.
                return MeasureSpec.makeMeasureSpec(realSize, MeasureSpec.EXACTLY);
            }
        }

        return widthSpec;
    }

    public int measureHeight(int heightSpec) {
        if (heightFraction > 0) {
            int mode = MeasureSpec.getMode(heightSpec);
            int size = MeasureSpec.getSize(heightSpec);
            if (mode != MeasureSpec.UNSPECIFIED && size > 0) {
                // Same rules as measureWidth, using the screen height.
                int realSize = (int) (ScreenUtil.getInstance().getScreenHeight() * heightFraction);

                realSize = realSize > size ? size : realSize;

                Logger.debug("ScreenFraction :measureHeight: realSize = " + realSize + ", size = " + size);

                return MeasureSpec.makeMeasureSpec(realSize, MeasureSpec.EXACTLY);
            }
        }

        return heightSpec;
    }
}
