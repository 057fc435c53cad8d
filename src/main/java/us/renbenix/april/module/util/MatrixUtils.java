/*
 * Appends mirror transforms to a Matrix so a bitmap of the given size flips within its own bounds.
 */
package us.renbenix.april.module.util;

import android.graphics.Matrix;

public class MatrixUtils {

    public static void flipHorizontal(Matrix matrix, int bitmapWidth) {
        // Mirroring about x = 0 puts content at negative x, so the shift by the width brings it
        // back: with width 100, x 30 becomes -30, then 70.
        matrix.postScale(-1f, 1f);
        matrix.postTranslate(bitmapWidth, 0f);
    }
    
    public static void flipVertical(Matrix matrix, int bitmapHeight) {
        matrix.postScale(1f, -1f);
        matrix.postTranslate(0f, bitmapHeight);
    }
}
