/*
 * Holds vignette settings and turns them into a LightZ_Vignette filter resource item. Its command
 * carries no inline values, only an optional opacity suffix, and every setting travels as a keyed
 * parameter. The two strength fields can also be set by name through setParamValue. The min, max,
 * no-effect and step getters describe a 0 to 1 slider range in steps of 0.01, which gives 100
 * steps.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 晕影效果
 */
public class PGVignetteEffect extends PGAbsEffect {

    /**
     * Range and scale start at non-zero defaults, while both strengths start at 0, which equals
     * the no-effect value.
     */
    private float mRange = 0.9f;
    private float mVignetteStrong;
    private float mCenterStrong;
    private float mVignetteScale = 0.7f;

    private int mOpacity = 100;

    private static final String PARAM_KEY_RANGE = "range";
    private static final String PARAM_KEY_CENTER_STRONG = "centerStrong";
    private static final String PARAM_KEY_VIGNETTE_STRONG = "vignetteStrong";

    private static final String PARAM_KEY_VIGNETTE_SCALE = "vignetteScale";


    public PGVignetteEffect() {
        mEffectKey = "C360_Vignette";
    }

    public float getRange() {
        return mRange;
    }

    public void setRange(float range) {
        this.mRange = range;
    }

    public float getCenterStrong() {
        return mCenterStrong;
    }

    public void setCenterStrong(float centerStrong) {
        this.mCenterStrong = centerStrong;
    }

    public float getVignetteStrong() {
        return mVignetteStrong;
    }

    public void setVignetteStrong(float vignette) {
        this.mVignetteStrong = vignette;
    }


    public float getVignetteScale() {
        return mVignetteScale;
    }

    public void setVignetteScale(float vignetteScale) {
        this.mVignetteScale = vignetteScale;
    }

    /**
     * 设置特定参数的值
     */
    public void setParamValue(String name, float value) {
        if (PARAM_KEY_VIGNETTE_STRONG.equals(name)) {
            mVignetteStrong = value;
        } else if (PARAM_KEY_CENTER_STRONG.equals(name)) {
            mCenterStrong = value;
        }

    }

    /**
     * 取最小滤镜强度值
     */
    public float getMinVignetteStrong() {
        return 0.00f;
    }

    /**
     * 取最小滤镜中心强度值
     */
    public float getMinCenterStrong() {
        return 0.00f;
    }

    /**
     * 取最大滤镜强度值
     */
    public float getMaxVignetteStrong() {
        return 1.0f;
    }

    /**
     * 取最大滤镜中心强度值
     */
    public float getMaxCenterStrong() {
        return 1.0f;
    }

    /**
     * 取设置为没有任何滤镜效果的强度值
     */
    public float getNoEffectVignetteStrong() {
        return 0;
    }

    /**
     * 取设置为没有任何滤镜中心效果的强度值
     */
    public float getNoEffectCenterStrong() {
        return 0;
    }

    /**
     * 取拖动seekbar时步长
     */
    public float getStepCenterStrong() {
        return 1.0f / 100.0f;
    }

    /**
     * 取拖动seekbar时步长
     */
    public float getStepVignetteStrong() {
        return 1.0f / 100.0f;
    }


    /**
     * 复制另一个滤镜的参数
     */
    public void copyValue(PGVignetteEffect basicEffect) {
        this.setCenterStrong(basicEffect.getCenterStrong());
        this.setVignetteStrong(basicEffect.getVignetteStrong());
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem item = new PGFilterResItem();

        PGFilterCmd cmdPair = new PGFilterCmd();
        cmdPair.cmd = "LightZ_Vignette";
        // Opacity 100 is the default and leaves the plain command name.
        if(100 != mOpacity) {
            cmdPair.cmd = cmdPair.cmd.concat("|EffectOpacity=" + mOpacity);
        }
        item.makeCmd.put(0, cmdPair);
        item.preCmd.put(0, cmdPair);

        // The range goes out under the key vignetteRange, while the other three use the constants
        // above.
        PGFilterParam param = new PGFilterParam();
        param.key = "vignetteRange";
        param.gpu_cmd = "LightZ_Vignette";
        param.value = String.valueOf(mRange);
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = PARAM_KEY_VIGNETTE_STRONG;
        param.gpu_cmd = "LightZ_Vignette";
        param.value = String.valueOf(mVignetteStrong);
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = PARAM_KEY_CENTER_STRONG;
        param.gpu_cmd = "LightZ_Vignette";
        param.value = String.valueOf(mCenterStrong);
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = PARAM_KEY_VIGNETTE_SCALE;
        param.gpu_cmd = "LightZ_Vignette";
        param.value = String.valueOf(mVignetteScale);
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "vignetteColor";
        param.gpu_cmd = "LightZ_Vignette";
        // Color is a fixed comma-separated triple of zeros and cannot be changed through this
        // class.
        param.value = "0,0,0";
        item.params.put(param.key, param);

        return item;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setOpacity(int opacity) {
        this.mOpacity = opacity;
    }
}
