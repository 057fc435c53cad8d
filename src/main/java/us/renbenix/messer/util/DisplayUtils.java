/*
 * A single shared instance, created when the class loads, converts dp values to physical pixels.
 */
package us.renbenix.messer.util;

import android.content.res.Resources;

public final class DisplayUtils {

    public static DisplayUtils instance = null;

    static {
        new DisplayUtils();
    }

    private DisplayUtils() {
        instance = this;
    }


    public final int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 5.
        return (int) (0.5F + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
