/*
 * Builds the filter resource item for a frosted glass effect: one command string is used for both
 * the make and preview slots, with a maximum texture length parameter and a single texture whose
 * directory and name are split from the configured path.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;

public class PGBathroomEffect extends PGFilterEffect {
    private int mTextureLength = 0;
    private String mTexturePath;

    public PGBathroomEffect() {
        mEffectKey = "C360_Selfie_Bathroom";
    }

    public int getTextureLength() {
        return mTextureLength;
    }

    public void setTextureLength(int mTextureLength) {
        this.mTextureLength = mTextureLength;
    }

    public void setTexturePath(String texturePath) {
        mTexturePath = texturePath;
    }

    public String getTexturePath() {
        return mTexturePath;
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();
        resItem.key = this.mEffectKey;

        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "FrostedGlass" + ";tileFrame=8;tileFrameSize=468,468" + ";guassFrame=" + "<StandLength>400</StandLength>" + "<BlurRadius>0</BlurRadius>" + "<Sigma>5.0</Sigma>";
        // The same command object is stored under key 0 in both maps.
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);

        PGFilterParam param = new PGFilterParam();
        param.key = "MaxTextureLength";
        // Defaults to 0 when setTextureLength was never called.
        param.value = String.valueOf(this.mTextureLength);
        param.gpu_cmd = "FrostedGlass";
        resItem.params.put(param.key, param);

        PGFilterTexture texture1 = new PGFilterTexture();
        texture1.filterKey = "FrostedGlass";
        texture1.enableRotation = true;
        texture1.index = 8;
        // setTexturePath must be called first, and the path must contain a slash, because without
        // one lastIndexOf returns -1 and substring(0, -1) throws; for "a/b/c.png" dir becomes
        // "a/b" and name becomes "c.png".
        int index = this.mTexturePath.lastIndexOf("/");
        texture1.dir = this.mTexturePath.substring(0, index);
        texture1.name = this.mTexturePath.substring(index + 1);
        texture1.type = 1;
        resItem.textureRule = 1;
        resItem.textures.put(0, texture1);

        return resItem;
    }
}
