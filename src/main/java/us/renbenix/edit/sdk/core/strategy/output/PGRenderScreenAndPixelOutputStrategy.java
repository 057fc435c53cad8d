/*
 * Reads the current EGL image into the caller's preview byte buffer, then draws the made image to
 * the screen inside the Rect passed as result. Returns the filled buffer, or null if the screen
 * draw fails.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderScreenAndPixelOutputStrategy implements IPGRenderOutputStrategy<Object, Object>{

    @Override
    public Object getOutputImage(PGRendererMethod pgRendererMethodImpl, Object result, Bundle optIn) {
        int previewWidth = optIn.getInt("preview_width");
        int previewHeight = optIn.getInt("preview_height");

        byte[] pixelBuffer = optIn.getByteArray("preview_buffer");
        // Sizes and buffer come from preview_width, preview_height and preview_buffer in the
        // Bundle; a missing size reads as 0.
        pgRendererMethodImpl.readEGLImage2NV12(previewWidth, previewHeight, pixelBuffer, true);

        Rect validRegion = (Rect)result;
        optIn.getInt("mirror");

        // Mirror is passed as 0, and the region size comes from Rect.width() and height().
        if (!pgRendererMethodImpl.getMakedImage2Screen(0, validRegion.left, validRegion.top, validRegion.width(),
                validRegion.height())) {
            SdkLog.e("", "Get made image to screen failed!");
            return null;
        }

        return pixelBuffer;
    }
}
