/*
 * Picks a render strategy for an item from its runtime type, its key and whether the pass is a
 * preview or a save. Two kinds of filter keys map to dedicated strategies whatever the preview
 * flag. A List maps to a batch strategy. Any other input, including null, yields null, which
 * callers must handle.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import java.util.List;

import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGRenderProcessStrategyFactory {

    /**
     * true--预览，false--保存
     */
    public static IPGRenderProcessStrategy create(Object item, boolean processPreview){
        if(item instanceof PGFilterResItem){
            PGFilterResItem pgFilterResItem = (PGFilterResItem) item;
            // The key is null-checked before comparison, so a filter with no key falls through to
            // the generic filter strategies.
            if(null != pgFilterResItem.key && pgFilterResItem.key.equals("CPUSkinSoften")){
                return new PGRenderFaceAutoBeautyProcessStrategy();
            }
            else if(null != pgFilterResItem.key && (pgFilterResItem.key.equals("C360_Selfie_RainDrop") || pgFilterResItem.key.equals("C360_Selfie_Bathroom"))){
                return new PGRenderMosaicProcessStrategy();
            }
            else {
                if(processPreview){
                    return new PGRenderFilterPreviewStrategy();
                }
                else {
                    return new PGRenderFilterProcessStrategy();
                }
            }
        }
        else if(item instanceof List){
            if(processPreview){
                return new PGRenderBatchPreviewStrategy();
            }
            else {
                return new PGRenderBatchProcessStrategy();
            }
        }
        return null;
    }
}
