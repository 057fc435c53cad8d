/*
 * Runs a list of filter items in order for preview and chains each successful result into the next
 * item's input. It follows the parent's loop but asks the factory for preview-mode strategies and
 * wraps only the first item in a sticker preview frame adjust and reset pair.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import java.util.List;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGRenderBatchPreviewStrategy extends PGRenderBatchProcessStrategy {

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, List<PGFilterResItem> filterResItems, Bundle optIn) {
        boolean isSuccess = false;
        PGRenderProcessStrategyFactory pgRenderProcessStrategyFactory = new PGRenderProcessStrategyFactory();
        // Unless the Bundle sets need_clear_filter_texture to false, texture slots 6 through 8 are
        // cleared before any item runs.
        boolean needClearTextures = optIn.getBoolean("need_clear_filter_texture", true);
        if (needClearTextures) {
            for (int textureType = 6; textureType <= 8; textureType++) {
                rendererMethodImpl.clearImage(textureType);
            }
        }

        for (int i = 0; i < filterResItems.size(); i++) {
            PGFilterResItem filterResItem = filterResItems.get(i);
            IPGRenderProcessStrategy pgRenderProcessStrategy = pgRenderProcessStrategyFactory.create(filterResItem, true);

            // The adjust here and the reset below bracket only the first item's processing.
            if (i == 0) {
                rendererMethodImpl.stickerPreviewFrameAdjust(0, 90, false, true);
            }

            boolean isSuc = pgRenderProcessStrategy.processImage(rendererMethodImpl, filterResItem, optIn);

            if (i == 0) {
                rendererMethodImpl.stickerPreviewFrameReset(0);
            }

            if (isSuc) {
                // On success the result becomes the next input, except after the last item, so the
                // final result stays as output; a failed item leaves the earlier input for the
                // next one.
                if (i < (filterResItems.size() - 1)) {
                    rendererMethodImpl.setResultImageToInput(0);
                }
                isSuccess = true;
            }
        }
        // True if at least one item succeeded; an empty list gives false.
        return isSuccess;
    }
}
