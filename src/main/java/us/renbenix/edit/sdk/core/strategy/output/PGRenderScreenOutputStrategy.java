/*
 * Draws the renderer's made image to the screen within the given Rect, with mirror 0, and returns
 * that same Rect; a failed draw is only logged.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderScreenOutputStrategy implements IPGRenderOutputStrategy<Rect, Rect>{

    @Override
    public Rect getOutputImage(PGRendererMethod pgRendererMethodImpl, Rect result, Bundle optIn) {
        Rect validRegion = result;
        optIn.getInt("mirror");
        // Width is right minus left and height is bottom minus top, so (0,0,1080,1440) draws a
        // 1080 by 1440 area.
        if (!pgRendererMethodImpl.getMakedImage2Screen(0, validRegion.left,
                validRegion.top, validRegion.right - validRegion.left, validRegion.bottom - validRegion.top)) {
            SdkLog.e("", "Get made image to screen failed!");
        }

        return validRegion;
    }
}
