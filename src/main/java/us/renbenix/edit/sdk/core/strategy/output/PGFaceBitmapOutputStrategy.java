/*
 * Copies the portrait editor's image into the caller's Bitmap, logs if that fails, and returns the
 * same Bitmap.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;

import java.util.Map;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGFaceBitmapOutputStrategy implements IPGRenderOutputStrategyV2<Bitmap>{

    @Override
    public Bitmap getOutputImage(PGRendererMethod pgRendererMethodImpl, Bitmap result, Map<String, String> params) {
        if (!pgRendererMethodImpl.PortraitEditorGetImageToBitmap(result)) {
            SdkLog.w("", "PortraitEditorGetImageToBitmap failed!");
        }

        // A null map or a missing key parses as false, so cleanup runs only when "isDestroy" is
        // set to "true".
        if (null != params && Boolean.parseBoolean(params.get("isDestroy"))) {
            pgRendererMethodImpl.PortraitEditorClean();
        }
        return result;
    }
}
