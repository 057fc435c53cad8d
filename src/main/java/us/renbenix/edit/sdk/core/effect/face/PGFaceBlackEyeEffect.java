/*
 * Keeps an eye colour as three separate ints and a strength under the effect key
 * C360_Face_Black_Eye, with no range checks; buildResItem returns null, so the values come back
 * out only through the getters.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceBlackEyeEffect extends PGAbsEffect {
    private int mBlackEyeRed;
    private int mBlackEyeGreen;
    private int mBlackEyeBlue;
    private float mBlackEyeStrong;

    public PGFaceBlackEyeEffect() {
        mEffectKey = "C360_Face_Black_Eye";
    }

    /**
     * 设置眼睛颜色值
     */
    public void setBlackEyeColor(int r, int g, int b) {
        mBlackEyeRed = r;
        mBlackEyeGreen = g;
        mBlackEyeBlue = b;
    }

    /**
     * 设置眼睛浓度，存储值为传入值的一半
     */
    public void setBlackEyeStrong(float strong) {
        // Example: passing 0.8f stores 0.4f, so getBlackEyeStrong returns 0.4f, not the value
        // passed in.
        mBlackEyeStrong = strong * 0.5f;
    }

    public int getBlackEyeRed() {
        return mBlackEyeRed;
    }

    public int getBlackEyeGreen() {
        return mBlackEyeGreen;
    }

    public int getBlackEyeBlue() {
        return mBlackEyeBlue;
    }


    public float getBlackEyeStrong() {
        return mBlackEyeStrong;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }
}
