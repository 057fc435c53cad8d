/*
 * Rotates a point by 0, 90, 180 or 270 degrees within a screen of the given size; any other
 * orientation returns the point unchanged.
 */
package us.renbenix.edit.sdk.core.utils;

import android.graphics.Point;

public class PGSDKUtils {
    public static Point rotatePoint(int w, int h, int screenWidth,
                                    int screenHeight, int orientation) {
        switch (orientation) {
            case 0:
                return new Point(w, h);
            case 90:
                // Example: w=10, h=20 and screenHeight 100 give (20, 90).
                return new Point(h, screenHeight - w);
            case 180:
                return new Point(screenWidth - w, screenHeight - h);
            case 270:
                return new Point(screenWidth - h, w);
        }
        return new Point(w, h);
    }
}
