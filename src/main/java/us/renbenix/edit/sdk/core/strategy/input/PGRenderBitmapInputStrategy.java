/*
 * Input strategy for Bitmaps: puts the bitmap into renderer slot 0 and ignores the params bundle.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderBitmapInputStrategy implements IPGRenderInputStrategy<Bitmap> {

    @Override
    public boolean setInputImage(PGRendererMethod pgRendererMethod, Bitmap image, Bundle params) {
        // A failed load is logged and reported as false rather than thrown.
        if (!pgRendererMethod.setImageFromBitmap(0, image)) {
            SdkLog.e("", "Set image from bitmap failed!");
            return false;
        }
        return true;
    }
}
