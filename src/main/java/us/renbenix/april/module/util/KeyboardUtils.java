/*
 * Shows or hides the soft keyboard and measures how much of the screen it covers from the window's
 * visible display frame.
 */
package us.renbenix.april.module.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.common.log.Logger;

public class KeyboardUtils {
    /**
     * 60 dp converted to pixels once, when the class loads.
     */
    public static final int defaultKeyboardHeight = ScreenUtil.getInstance().dpToPx(60.0F);

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no show flags and HIDE_NOT_ALWAYS, this shows the keyboard if hidden and hides it
        // if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int getSystemKeyboardHeight(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int top = r.top;

        // Screen height minus the frame's top and height, e.g. 1920 - 72 - 1100 = 748 px covered
        // below the visible frame.
        int keyboardHeight = ScreenUtil.getInstance().getScreenHeight() - top - r.height();
        Logger.log("KeyboardView getSystemKeyboardHeight = " + keyboardHeight);

        return keyboardHeight;
    }

    public static int getVisibleFrameHeight(View v) {
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        return r.height();
    }
}
