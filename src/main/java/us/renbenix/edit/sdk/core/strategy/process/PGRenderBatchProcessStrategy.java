/*
 * Applies a list of filter items one after another. It picks each item's strategy from the factory
 * in non-preview mode and feeds each successful result back in as the next item's input.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import java.util.List;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGRenderBatchProcessStrategy implements IPGRenderProcessStrategy<List<PGFilterResItem>>{

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, List<PGFilterResItem> filterResItems, Bundle optIn) {
        boolean isSuccess = false;
        PGRenderProcessStrategyFactory pgRenderProcessStrategyFactory = new PGRenderProcessStrategyFactory();

        for (int i = 0; i < filterResItems.size(); i++) {
            PGFilterResItem filterResItem = filterResItems.get(i);
            IPGRenderProcessStrategy pgRenderProcessStrategy = pgRenderProcessStrategyFactory.create(filterResItem, false);
            boolean isSuc = pgRenderProcessStrategy.processImage(rendererMethodImpl, filterResItem, optIn);
            // The copy to input is skipped for the last item so its output stays the result; a
            // failed item makes no copy, so the next item runs on the earlier input.
            if (isSuc) {
                if (i < (filterResItems.size() - 1)) {
                    rendererMethodImpl.setResultImageToInput(0);
                }
                isSuccess = true;
            }
        }
        // Success means any single item succeeded, so partial failures are not reported; an empty
        // list returns false.
        return isSuccess;
    }
}
