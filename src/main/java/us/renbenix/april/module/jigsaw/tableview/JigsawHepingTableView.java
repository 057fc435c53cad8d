/*
 * Narrows the poster table view to a single stage. Only the item at index currentStage gets the
 * click listener, scrolling is disabled by clearing the overlay's touch listener, and swapping is
 * never enabled. setCurrentFocused fires the click listener on the first photo item that has a
 * content or file URI.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;

public class JigsawHepingTableView extends JigsawPosterTableView {

    /**
     * Index of the one item allowed to respond to clicks, starting at 0. Changing it does not
     * reattach listeners, so setItemClickAble must be called afterwards for the change to take
     * effect.
     */
    private int currentStage = 0;

    public JigsawHepingTableView(Context context) {
        super(context);
    }

    public JigsawHepingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawHepingTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置图片是否响应点击事件
     */
    @Override
    public void setItemClickAble(boolean itemClickAble) {
        List<JigsawInteractiveView> viewGroupList = getJigsawViewGroupList();
        for (int i = 0; i < viewGroupList.size(); i++) {
            // With three items and stage 1, only index 1 gets itemClickListener and indices 0 and
            // 2 are cleared; passing false clears all three.
            if (itemClickAble) {
                if (i == currentStage) {
                    viewGroupList.get(i).getView().setOnClickListener(itemClickListener);
                } else {
                    viewGroupList.get(i).getView().setOnClickListener(null);
                }
            } else {
                viewGroupList.get(i).getView().setOnClickListener(null);
            }
        }
    }

    @Override
    public void setScrollAble(boolean scrollAble) {
        // The argument is ignored: the overlay listener is always removed, so scrolling cannot be
        // turned on.
        touchOverlay.setOnTouchListener(null);
    }

    /**
     * Left empty so that swapping stays off whatever value is passed.
     */
    @Override
    public void setSwapAble(boolean swapAble) {

    }

    public void setCurrentFocused() {
        // The stage index is only bounds-checked here. The loop scans every item from the start
        // and clicks the first local photo, whatever the stage.
        if (currentStage < getJigsawViewGroupList().size()) {
            for (JigsawInteractiveView viewGroup : getJigsawViewGroupList()) {
                JigsawData.JigsawItemData itemData = viewGroup.getJigsawItemData();
                if (itemData instanceof PhotoItemData) {
                    Uri uri = ((PhotoItemData) itemData).getUri();
                    if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
                        itemClickListener.onClick(viewGroup.getView());
                        break;
                    }
                }
            }
        }
    }

    public void setCurrentStage(int stage) {
        currentStage = stage;
    }
}
