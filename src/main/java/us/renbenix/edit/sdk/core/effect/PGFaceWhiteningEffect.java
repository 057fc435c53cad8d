/*
 * Keeps three face-whitening levels and turns them into a filter resource item that runs one
 * portrait skin command with each level as a parameter for it. The setters store values without
 * checks, and buildResItem reads whatever values are current when it is called.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceWhiteningEffect extends PGAbsEffect {
    private int mSkinLevel;
    /**
     * Strong level starts at 0.7 unless setStrongLevel is called, while the skin and white levels
     * start at zero.
     */
    private float mStrongLevel = 0.7f;
    private float mWhiteLevel;

    private static final String PARAM_KEY_SKIN_LEVEL = "skinLevel";
    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";
    private static final String PARAM_KEY_STRONG_LEVEL = "strongLevel";

    public PGFaceWhiteningEffect() {
        mEffectKey = "C360_Face_Whitening";
    }

    public int getSkinLevel() {
        return mSkinLevel;
    }

    public void setSkinLevel(int mSkinLevel) {
        this.mSkinLevel = mSkinLevel;
    }

    public float getStrongLevel() {
        return mStrongLevel;
    }

    public void setStrongLevel(float mStrongLevel) {
        this.mStrongLevel = mStrongLevel;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public void setWhiteLevel(float mWhiteLevel) {
        this.mWhiteLevel = mWhiteLevel;
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();

        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "Portrait_Skin_Full";
        // The same command object goes into both makeCmd and preCmd at slot 0, so both stages
        // share one instance.
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);

        PGFilterParam param = new PGFilterParam();
        param.key = "Curve0";
        param.gpu_cmd = "Portrait_Skin_Full";
        // The skin level is wrapped in curve markup as the value at 127, so a skin level of 40
        // gives "<A>127=40</A>".
        param.value = "<A>127=" + mSkinLevel + "</A>";
        resItem.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "Strong";
        param.gpu_cmd = "Portrait_Skin_Full";
        param.value = String.valueOf(this.mStrongLevel);
        resItem.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "whiteLevel";
        param.gpu_cmd = "Portrait_Skin_Full";
        // The white level is sent 0.1 below the stored value: 0.5 becomes "0.4", and the default
        // of 0 becomes "-0.1".
        param.value = String.valueOf(this.mWhiteLevel - 0.1f);
        resItem.params.put(param.key, param);

        return resItem;
    }
}
