package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.resource.lib.exception.UnsupportDataFormatException;

public class PGRenderOutputStrategyFactory {

    /**
     * Get render output strategy
     *
     * @param output The output types
     * @param optIn Optional input parameter
     *
     * @return Render output strategy
     *
     * @throws UnsupportDataFormatException if the output type is not supported
     */
    public static IPGRenderOutputStrategy create(Object output, Bundle optIn) throws UnsupportDataFormatException {
        if (optIn != null && optIn.containsKey("need_read_pixel")) {
            return new PGRenderScreenAndPixelOutputStrategy();
        }

        if (output instanceof Object[]) {
            return new PGRenderScreenAndBitmapOutputStrategy();
        } else if (output instanceof Rect) {
            return new PGRenderScreenOutputStrategy();
        } else if (output instanceof String) {
            return new PGRenderPathOutputStrategy();
        } else if (output instanceof Bitmap) {
            return new PGRenderBitmapOutpuStrategy();
        }

        throw new UnsupportDataFormatException("Unsupported data format!");
    }
}
