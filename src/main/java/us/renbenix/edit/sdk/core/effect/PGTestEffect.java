/*
 * Builds a bare resource item whose first preview and make commands come from two caller-chosen
 * command names, so single filter commands can be tried out.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 实验性质滤镜类
 */
public class PGTestEffect extends PGFilterEffect {

    private String previewCmd;
    private String gpuCmd;

    @Override
    public PGFilterResItem buildResItem() {
        // A fresh item is made on each call, and only slot 0 of each command map is filled.
        PGFilterResItem resItem = new PGFilterResItem();
        resItem.preCmd.put(0, new PGFilterCmd());
        resItem.makeCmd.put(0, new PGFilterCmd());
        // Each command falls back to "Normal" when its name was never set.
        resItem.preCmd.get(0).cmd = previewCmd != null ? previewCmd : "Normal";
        resItem.makeCmd.get(0).cmd = gpuCmd != null ? gpuCmd : "Normal";
        return resItem;
    }

    public String getPreviewCmd() {
        return previewCmd;
    }

    public void setPreviewCmd(String previewCmd) {
        this.previewCmd = previewCmd;
    }

    public String getGpuCmd() {
        return gpuCmd;
    }

    public void setGpuCmd(String gpuCmd) {
        this.gpuCmd = gpuCmd;
    }
}
