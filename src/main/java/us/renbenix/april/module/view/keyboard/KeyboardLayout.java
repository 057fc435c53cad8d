/*
 * Overrides its measured height so the page leaves room for a keyboard-height panel below the
 * content. Whatever height the parent offers, the layout measures at the offered height plus
 * DEFAULT_KEYBOARD_HEIGHT, capped at the screen height minus the status bar. Both constants are
 * read once, when the class loads.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.common.log.Logger;

/**
 * 键盘编辑页 RelativeLayout
 *
 */
public class KeyboardLayout extends RelativeLayout {

    //默认键盘高度
    private static final int DEFAULT_KEYBOARD_HEIGHT = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_keyboard_default_height);
    //屏幕可用高度
    private static final int availableHeight = ScreenUtil.getInstance().getScreenHeight() - ScreenUtil.getInstance().getStatusBarHeight();

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = measureHeight(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureHeight(int heightMeasureSpec) {
        Logger.debug("KeyboardLayout :measureHeight: heightMeasureSpec = " + MeasureSpec.getSize(heightMeasureSpec));
        // UNSPECIFIED specs pass through unchanged because they carry no size to adjust.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            Logger.debug("KeyboardLayout :measureHeight: UNSPECIFIED");
            return heightMeasureSpec;
        }
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int diff = availableHeight - measuredHeight;
        // Example with availableHeight 1800 and a default of 700: an offered 1500 gives diff 300,
        // so the height becomes 1800; an offered 900 gives diff 900, so it becomes 1600.
        if (diff <= DEFAULT_KEYBOARD_HEIGHT) {
            return MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(measuredHeight + DEFAULT_KEYBOARD_HEIGHT, MeasureSpec.EXACTLY);
        }
    }
}
