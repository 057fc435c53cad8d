/*
 * Holds one float big-eye strength under the effect key C360_Face_Big_Eye; buildResItem returns
 * null, so the value is only read back through getStrong.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceBigEyeEffect extends PGAbsEffect {
    private float mStrong;

    public PGFaceBigEyeEffect() {
        mEffectKey = "C360_Face_Big_Eye";
    }

    public float getStrong() {
        return mStrong;
    }

    public void setStrong(float strong) {
        this.mStrong = strong;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }
}
