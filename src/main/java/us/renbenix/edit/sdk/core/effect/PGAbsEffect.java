package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * An effect the edit SDK renders: its key names the filter, buildResItem() gives what the render strategies run.
 */
public abstract class PGAbsEffect {

    protected String mEffectKey;

    /**
     * 2: high precision engine
     */
    protected int mPrecision = 2;

    public String getEffectKey() {
        return mEffectKey;
    }

    public void setEffectKey(String effectKey) {
        this.mEffectKey = effectKey;
    }

    public int getPrecision() {
        return mPrecision;
    }

    public abstract PGFilterResItem buildResItem();
}
