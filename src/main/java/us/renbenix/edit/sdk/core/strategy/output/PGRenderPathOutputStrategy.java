/*
 * Writes the renderer's made image as a JPEG at quality 100 to the path given as result and
 * returns that path; a failed write is only logged.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderPathOutputStrategy implements IPGRenderOutputStrategy<String, String> {

    @Override
    public String getOutputImage(PGRendererMethod pgRendererMethodImpl, String result, Bundle optIn) {

        if (!pgRendererMethodImpl.getMakedImage2JpegFile(result, 100)) {
            SdkLog.e("", "Get made image to jpeg file failed:" + result);
        }

        return result;
    }
}
