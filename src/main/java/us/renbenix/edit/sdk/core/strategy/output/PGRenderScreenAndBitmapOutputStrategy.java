/*
 * Draws the renderer's made image to the screen inside a region, then reads the image back as an
 * ARGB_8888 Bitmap. result must be an Object array whose first element is a Rect, and the Bundle
 * supplies the mirror value.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderScreenAndBitmapOutputStrategy implements IPGRenderOutputStrategy<Object, Object>{

    @Override
    public Object getOutputImage(PGRendererMethod pgRendererMethodImpl, Object result, Bundle optIn) {
        Object[] original = (Object[])result;
        Rect validRegion = (Rect)(original[0]);

        // Width and height are the rectangle's extents, so left 10 and right 730 give width 720; a
        // screen failure is only logged and the buffer read still goes ahead.
        if (!pgRendererMethodImpl.getMakedImage2Screen(optIn.getInt("mirror"), validRegion.left,
                validRegion.top, validRegion.right - validRegion.left, validRegion.bottom - validRegion.top)) {
            SdkLog.e("", "Get made image to screen failed!");
        }

        PGColorBuffer pgColorBuffer = pgRendererMethodImpl.getMakedImage2Buffer();
        // A missing color buffer ends the call with null, unlike a screen failure.
        if (null == pgColorBuffer) {
            SdkLog.e("", "pgColorBuffer is null");
            return null;
        }

        return Bitmap.createBitmap(
                pgColorBuffer.getColorBuffer(), pgColorBuffer.getImageWidth(), pgColorBuffer.getImageHeight(), Bitmap.Config.ARGB_8888
        );
    }
}
