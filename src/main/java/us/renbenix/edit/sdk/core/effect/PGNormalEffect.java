/*
 * Builds a minimal resource item whose only content is the "Normal" command, shared by the make
 * and preview slots; no key, params or textures are set.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGNormalEffect extends PGFilterEffect {
    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "Normal";
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);

        return resItem;
    }
}
