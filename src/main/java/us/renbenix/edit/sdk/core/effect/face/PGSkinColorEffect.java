/*
 * Wraps a single whitening level. On each buildResItem call it produces a fresh filter item whose
 * pre and make steps both run the SkinWhitening command, with the level as the only param under
 * whiteLevel.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 美颜-肤色（美白）
 */
public class PGSkinColorEffect extends PGAbsEffect {
    /**
     * Private, unlike the auto-beauty keys, so other classes cannot refer to this param name.
     */
    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";
    private float mWhiteLevel;

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public void setWhiteLevel(float whiteLevel) {
        this.mWhiteLevel = whiteLevel;
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem item = new PGFilterResItem();

        PGFilterCmd preCmd = new PGFilterCmd();
        preCmd.cmd = "SkinWhitening";
        item.preCmd.put(0, preCmd);

        PGFilterCmd makeUpCmd = new PGFilterCmd();
        makeUpCmd.cmd = "SkinWhitening";
        item.makeCmd.put(0, makeUpCmd);

        PGFilterParam whiteLevelParam = new PGFilterParam();
        whiteLevelParam.gpu_cmd = "SkinWhitening";
        whiteLevelParam.key = PARAM_KEY_WHITE_LEVEL;
        // The float becomes text through String.valueOf, so 0.6f gives "0.6" and 1f gives "1.0";
        // the text is copied when the item is built, so a later setWhiteLevel takes effect only
        // after another buildResItem call.
        whiteLevelParam.value = String.valueOf(mWhiteLevel);
        item.params.put(whiteLevelParam.key, whiteLevelParam);

        return item;
    }
}
