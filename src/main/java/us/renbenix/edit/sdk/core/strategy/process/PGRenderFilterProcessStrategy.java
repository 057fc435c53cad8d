/*
 * Applies one filter resource item to the renderer for a full, non-preview pass and reports
 * whether rendering succeeded. It builds the effect string from the item's first make command,
 * appending an opacity taken from params that have no gpu command. It then sends the remaining
 * params and loads png or jpg textures into image slots, rotating them when asked. `make()` runs
 * last. The order matters because params and textures are set after the effect they belong to.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;

public class PGRenderFilterProcessStrategy implements IPGRenderProcessStrategy<PGFilterResItem> {

    @Override
    public boolean processImage(RendererMethodImpl renderer, PGFilterResItem item, Bundle extras) {
        // The opacity defaults to "100" but is appended only when a param without a gpu command
        // exists, so an item with no such param gets the bare command.
        boolean hasOpacity = false;
        boolean isNeedRecycle = false;
        String opacity = "100";
        int index = 0;

        // The first param without a gpu cmd carries the effect opacity
        if(null != item.params && item.params.size() > 0) {
            for (Map.Entry<String, PGFilterParam> entry : item.params.entrySet()) {
                PGFilterParam pgFilterParam = entry.getValue();
                if (TextUtils.isEmpty(pgFilterParam.gpu_cmd)) {
                    hasOpacity = true;
                    opacity = pgFilterParam.value;
                    break;
                }
            }
        }

        // Only the first make command is used, and it is read without a size check, so an item
        // must carry at least one.
        PGFilterCmd cmd = item.makeCmd.valueAt(0);
        String gpuCmd = cmd.cmd;

        if (hasOpacity) {
            // For example, cmd "Foo" with opacity "50" becomes "Foo|EffectOpacity=50", and it is
            // sent as "Effect=Foo|EffectOpacity=50".
            gpuCmd = cmd.cmd + "|EffectOpacity=" + opacity;
        }

        boolean b = renderer.setEffect("Effect=" + gpuCmd);
        // A failed effect stops here, before any param or texture is applied.
        if (b == false) {
            SdkLog.e("", "Set effect failed, gpu cmd:" + gpuCmd);
            return false;
        }
        //效果参数
        if (null != item.params && item.params.size() > 0) {
            for (Map.Entry<String, PGFilterParam> entry : item.params.entrySet()) {
                PGFilterParam pgFilterParam = entry.getValue();
                // Params without a gpu command were already folded into the effect string as
                // opacity. Only params with a command are sent here, as "key=value" addressed to
                // that command.
                if (!TextUtils.isEmpty(pgFilterParam.gpu_cmd)) {
                    if (!renderer.setEffectParams(pgFilterParam.gpu_cmd, pgFilterParam.key + "=" + pgFilterParam.value)) {
                        SdkLog.e("", "Set effect param failed, gpu cmd:" + pgFilterParam.gpu_cmd + ", param:" + pgFilterParam.key + ", val:" + pgFilterParam.value);
                        return false;
                    }
                }
            }
        }
        //效果参数--texture
        if (item.textures != null) {
            for (int i = 0; i < item.textures.size(); i++) {
                PGFilterTexture textureItem = item.textures.valueAt(i);
                // Lowercasing makes the extension check case-insensitive. The name picks the
                // loader, but the dir field is the path actually loaded.
                String filterName = textureItem.name.toLowerCase();

                String textureAbsolutePath = textureItem.dir;
                if (filterName.endsWith("png")) {
                    // On one specific device model the slot is cleared before it is reloaded.
                    if(android.os.Build.MODEL.equals("HUAWEI P6-T00")){
                        renderer.clearImage(textureItem.index);
                    }
                    b = renderer.setSupportImageFromPNGPath(textureItem.index, textureAbsolutePath);
                    if (b == false) {
                        SdkLog.e("", "Set png texture failed, gpu cmd:" + cmd.cmd + ", texture:" + textureAbsolutePath);
                        return false;
                    }
                    // Only the slot loaded last is remembered, so only that slot is cleared after
                    // make.
                    index = textureItem.index;
                    isNeedRecycle = true;
                } else if (filterName.endsWith("jpg")) {
                    if(android.os.Build.MODEL.equals("HUAWEI P6-T00")){
                        renderer.clearImage(textureItem.index);
                    }
                    b = renderer.setImageFromPath(textureItem.index, textureAbsolutePath);
                    if (b == false) {
                        SdkLog.e("", "Set jpg texture failed, gpu cmd:" + cmd.cmd + ", texture:" + textureAbsolutePath);
                        return false;
                    }
                    index = textureItem.index;
                    isNeedRecycle = true;
                } else {
                    // An unsupported extension is logged but does not fail the pass, and rotation
                    // is still attempted for that slot.
                    SdkLog.e("", "Unsupported texture format:" + textureAbsolutePath);
                }

                if (textureItem.enableRotation) {
                    int orientation = extras.getInt("orientation", 0);
                    if (orientation != 0) {
                        // An orientation of 90 or 270 gives true, meaning a quarter turn, while
                        // 180 gives false.
                        boolean origintationChange = !(orientation % 180 == 0);
                        b = renderer.adjustImage(textureItem.index, origintationChange, orientation, null, false, false, 0, true);
                        if (b == false) {
                            // A rotation failure is only logged and does not change the result.
                            SdkLog.e("", "Adjust image failed:" + orientation);
                        }
                    }
                }

            }
        }

        //获取效果
        b = renderer.make();
        // The make result is what gets returned, and the remembered slot is cleared whether or not
        // make succeeded.
        if (b == false) {
            SdkLog.e("", "Make failed, gpu cmd:" + cmd.cmd);
        }

        if(isNeedRecycle){
            renderer.clearImage(index);
        }

        return b;
    }

}
