/*
 * Input strategy for file paths: loads the image at the path into renderer slot 0 and ignores the
 * params bundle.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderPathInputStrategy implements IPGRenderInputStrategy<String> {

    @Override
    public boolean setInputImage(PGRendererMethod pgRendererMethod, String path, Bundle params) {
        // On failure the path is logged and false is returned.
        if (!pgRendererMethod.setImageFromPath(0, path)) {
            SdkLog.e("", "Set image from path failed:" + path);
            return false;
        }
        return true;
    }
}
