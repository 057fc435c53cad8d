/*
 * A cell that can take part in a swap, exposing its view and item data and accepting a handler.
 */
package us.renbenix.april.module.jigsaw.swap;

import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface SwapItem {
    View getView();
    JigsawData.JigsawItemData getJigsawItemData();
    void setSwapTableView(SwapHandler handler);
}
