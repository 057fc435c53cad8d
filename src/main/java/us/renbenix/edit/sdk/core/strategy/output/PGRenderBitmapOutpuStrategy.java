/*
 * Produces a Bitmap of the renderer's made image, either by drawing into a new ARGB_8888 bitmap of
 * the size given in the Bundle or by wrapping the renderer's color buffer.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderBitmapOutpuStrategy implements IPGRenderOutputStrategy<Bitmap, Bitmap> {

    @Override
    public Bitmap getOutputImage(PGRendererMethod pgRendererMethodImpl, Bitmap result, Bundle optIn) {

        int width = optIn.getInt("output_bitmap_width");
        int height = optIn.getInt("output_bitmap_height");
        // Bundle.getInt returns 0 for absent keys, so the buffer path is used unless both sizes
        // are present and positive; width 1080 with height 0 falls through to it.
        if (width > 0 && height > 0) {
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pgRendererMethodImpl.getMakedImage2Bitmap(newBitmap);
            return newBitmap;
        } else {
            PGColorBuffer pgColorBuffer = pgRendererMethodImpl.getMakedImage2Buffer();
            // If the renderer yields no buffer, the caller's result bitmap is handed back
            // unchanged.
            if (null == pgColorBuffer) {
                SdkLog.e("", "pgColorBuffer is null");
                return result;
            }

            return Bitmap.createBitmap(
                    pgColorBuffer.getColorBuffer(), pgColorBuffer.getImageWidth(), pgColorBuffer.getImageHeight(), Bitmap.Config.ARGB_8888
            );
        }
    }
}
