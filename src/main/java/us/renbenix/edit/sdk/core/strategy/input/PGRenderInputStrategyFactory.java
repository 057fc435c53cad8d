package us.renbenix.edit.sdk.core.strategy.input;

import android.graphics.Bitmap;

import us.renbenix.resource.lib.exception.UnsupportDataFormatException;

public class PGRenderInputStrategyFactory {

    /**
     * Get render input strategy
     *
     * @param input The input image: a Bitmap or a file path
     *
     * @return Render input strategy
     *
     * @throws UnsupportDataFormatException if the input type is not supported
     */
    public static IPGRenderInputStrategy create(Object input) throws UnsupportDataFormatException {
        if (input instanceof Bitmap) {
            return new PGRenderBitmapInputStrategy();
        } else if (input instanceof String) {
            return new PGRenderPathInputStrategy();
        }

        throw new UnsupportDataFormatException("Unsupported data format!");
    }
}
