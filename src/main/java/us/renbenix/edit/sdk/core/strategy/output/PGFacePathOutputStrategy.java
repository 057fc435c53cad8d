/*
 * Writes the portrait editor's image to the path given as result, cleans the editor when isDestroy
 * asks for it, and returns the path even if writing failed.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import java.util.Map;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGFacePathOutputStrategy implements IPGRenderOutputStrategyV2<String>{

    @Override
    public String getOutputImage(PGRendererMethod pgRendererMethod, String result, Map<String, String> params) {
        int quality = 0;
        // A null map, a missing key or a non-numeric value throws NumberFormatException, so
        // quality falls back to 95; a value of "80" gives quality 80.
        try {
            quality = Integer.parseInt(null != params ? params.get("out_put_quality") : null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quality = 95;
        }

        if (!pgRendererMethod.PortraitEditorGetImageToPath(result, quality)) {
            SdkLog.e("", "Portrait editor get image to path failed, path:" + result);
        }

        if (null != params && Boolean.parseBoolean(params.get("isDestroy"))) {
            pgRendererMethod.PortraitEditorClean();
        }
        return result;
    }
}
