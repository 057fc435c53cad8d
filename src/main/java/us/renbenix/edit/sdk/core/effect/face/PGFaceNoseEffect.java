/*
 * Stores a nose colour as three ints plus two strengths under the effect key
 * C360_Face_Nose_Enhance; buildResItem returns null, so the values come back out only through the
 * getters.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceNoseEffect extends PGAbsEffect {
    private int mNoseRed;
    private int mNoseGreen;
    private int mNoseBlue;
    private float mNoseHighlightStrong;
    private float mNoseStrong;

    public PGFaceNoseEffect() {
        mEffectKey = "C360_Face_Nose_Enhance";
    }

    public float getNoseStrong() {
        return mNoseStrong;
    }

    /**
     * 设置鼻子颜色值
     */
    public void setNoseColor(int r, int g, int b) {
        mNoseRed = r;
        mNoseGreen = g;
        mNoseBlue = b;
    }

    /**
     * 设置鼻子浓度，存储值为传入值的 0.3 倍
     */
    public void setNoseStrong(float strong) {
        // Example: setNoseStrong(1.0f) leaves getNoseStrong at 0.3f, whereas
        // setNoseHighlightStrong stores its argument unscaled.
        mNoseStrong = strong * 0.3f;
    }

    public int getNoseRed() {
        return mNoseRed;
    }

    public int getNoseGreen() {
        return mNoseGreen;
    }

    public int getNoseBlue() {
        return mNoseBlue;
    }

    public float getNoseHighlightStrong() {
        return mNoseHighlightStrong;
    }

    public void setNoseHighlightStrong(float noseHighlightStrong) {
        this.mNoseHighlightStrong = noseHighlightStrong;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }
}
