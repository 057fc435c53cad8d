/*
 * Renders an installed filter with an opacity from 0 to 100. The filter item is looked up by key
 * unless one was set directly. buildResItem works on a clone of that item and writes the opacity
 * into every parameter that has no GPU command. If the filter has no such parameter, buildResItem
 * adds one.
 */
package us.renbenix.edit.sdk.core.effect;

import android.text.TextUtils;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 滤镜特效：按 key 取已安装的滤镜，带透明度
 */
public class PGFilterEffect extends PGAbsEffect {

    private static final String PARAM_KEY_OPACITY = "EffectOpacity";

    private int mOpacity = 100;
    private PGFilterResItem mResItem;

    public PGFilterEffect() {
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setOpacity(int opacity) {
        this.mOpacity = opacity;
    }

    public PGFilterResItem getResItem() {
        return mResItem;
    }

    public void setResItem(PGFilterResItem item) {
        this.mResItem = item;
    }

    /**
     * 构建ResItem用于渲染：已安装滤镜的副本，不带 gpu cmd 的参数即透明度
     *
     * @return PGFilterResItem, null if the filter is not installed
     */
    @Override
    public PGFilterResItem buildResItem() {
        // A directly set item wins over the lookup by key; if neither yields an item, null is
        // returned and preview skips this effect.
        PGFilterResItem installed = mResItem != null ? mResItem : PGFilterAPI.getInstance().getResItemByKey(mEffectKey);
        if (installed == null) {
            return null;
        }
        PGFilterResItem item;
        try {
            item = (PGFilterResItem) installed.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        boolean hasOpacity = false;
        // A parameter with an empty gpu_cmd counts as the opacity slot; with opacity 60, each such
        // value becomes "60".
        for (PGFilterParam param : item.params.values()) {
            if (TextUtils.isEmpty(param.gpu_cmd)) {
                param.value = String.valueOf(mOpacity);
                hasOpacity = true;
            }
        }
        if (!hasOpacity) {
            PGFilterParam opacity = new PGFilterParam();
            opacity.filter_key = item.key;
            opacity.key = PARAM_KEY_OPACITY;
            opacity.gpu_cmd = "";
            opacity.type = "int";
            opacity.min = 0;
            opacity.max = 100;
            opacity.value = String.valueOf(mOpacity);
            opacity.defaultValue = "100";
            item.params.put(opacity.key, opacity);
        }
        return item;
    }
}
