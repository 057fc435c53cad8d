/*
 * Extends the touch table view for free-style jigsaw layouts. Each background update enables free
 * selection for the free and apectresizable layout types, installs a FreeLayoutPhotoScrollerLine
 * and the touch overlay, sets up the align helper, and attaches click-level listeners to the image
 * items. handleTouchStart stores the rounded raw touch point, and onClickLevelUp later tests that
 * point against each item's global visible rect. The align helper's onReset callback redraws the
 * scroller line.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import us.renbenix.april.module.edit.tools.align.AlignController;
import us.renbenix.april.module.edit.tools.align.AlignDragItem;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.align.SnapListener;
import us.renbenix.april.module.jigsaw.swap.SwapController;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.impl.FreeLayoutPhotoScrollerLine;

public class JigsawFreeTableView extends JigsawTouchTableView {

    /**
     * Rounded raw coordinates of the most recent touch start, written by handleTouchStart and read
     * by onClickLevelUp.
     */
    protected int touchX, touchY;
    private AlignController alignHelper;

    public JigsawFreeTableView(Context context) {
        super(context);
    }

    public JigsawFreeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawFreeTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void updateBackgroundColor() {
        super.updateBackgroundColor();

        // Free mode is switched on here for the free and apectresizable types, and no branch here
        // switches it off.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable)
            selectedViewManager.setFreeMode(true);

        // The scroller is built from the current view list and table size, so it is rebuilt on
        // every background update before the overlay and align helper are added.
        FreeLayoutPhotoScrollerLine scorllBar = new FreeLayoutPhotoScrollerLine(getContext(), getJigsawViewGroupList(), getTableViewWidth(), getTableViewHeight());
        scorllBar.setLayoutType(jigsawData.getLayoutType());
        setPhotoScroller(scorllBar);
        addTouchOverlay();
        setupAlignHelper();

        for (JigsawInteractiveView aJigsawViewGroupList : getJigsawViewGroupList()) {
            // Only JigsawImageItemView entries receive the level listener; other interactive views
            // are skipped.
            if (aJigsawViewGroupList instanceof JigsawImageItemView) {
                ((JigsawImageItemView) aJigsawViewGroupList).setOnClickLevelListener(new JigsawImageItemView.OnClickLevelListener() {
                    @Override
                    public boolean onClickLevelUp(JigsawImageItemView thisViewItem) {
                        // The first item in list order whose visible rect contains the stored
                        // touch point decides the result. If that item is another view, it is
                        // refreshed and true is returned; if it is this item, false is returned.
                        // For example, with the touch inside item 2 and thisViewItem being item 0,
                        // item 2 is refreshed and the result is true. If no rect contains the
                        // point, the loop ends and the result is true.
                        for (int i = 0; i < getJigsawViewGroupList().size(); i++) {
                            JigsawInteractiveView viewGroup = getJigsawViewGroupList().get(i);
                            Rect rect = new Rect();
                            viewGroup.getView().getGlobalVisibleRect(rect);
                            if (rect.contains(touchX, touchY)) {
                                if (thisViewItem != viewGroup) {
                                    viewGroup.refresh();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onClickLevelDown(JigsawImageItemView thisViewItem) {
                        // Returns true only when this item is the currently selected group.
                        return getCurrentJigsawViewGroup() == thisViewItem ? true : false;
                    }
                });
            }
        }

    }

    @Override
    protected SwapHandler getNewSwapTableView() {
        return new SwapController(getSwapViewList(), this, getContext());
    }

    @Override
    public boolean handleTouchStart(MotionEvent event) {
        // The stored point is what onClickLevelUp hit-tests later, so it must be recorded before
        // any selection happens.
        this.touchX = Math.round(event.getRawX());
        this.touchY = Math.round(event.getRawY());


        JigsawInteractiveView preSelectedViewGroup = null;
        // Only the last entry in the view list is tested; if it contains the touch, it is passed
        // to selectAt as the preferred candidate, otherwise null is passed.
        if (containsPoint(Math.round(event.getRawX()), Math.round(event.getRawY()), getJigsawViewGroupList().get(getJigsawViewGroupList().size() - 1))) {
            preSelectedViewGroup = getJigsawViewGroupList().get(getJigsawViewGroupList().size() - 1);
        }

        // Without a scroller the touch is not consumed.
        if (photoScroller != null) {
            return photoScroller.selectAt(event, preSelectedViewGroup);
        }

        return false;
    }

    public void setupAlignHelper() {
        // Splice layouts get the align helper too, although they are not switched to free mode in
        // updateBackgroundColor.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.free ||
                jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.apectresizable ||
                jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            initAlignHelper();
        }
    }

    /****
     * 初始化对齐助手
     */
    public void initAlignHelper() {
        // The controller and its callback are created once. The table view and frame list are
        // rebound on every call, so repeated setup follows the current items.
        if (alignHelper == null) {
            alignHelper = new AlignController(context);
            alignHelper.setCallback(new SnapListener() {
                @Override
                public void onReset() {
                    // Only a reset triggers a redraw of the scroller line; move and align events
                    // are ignored.
                    updateScrollerLine();
                }

                @Override
                public void onMove(float transX, float transY) {
                }

                @Override
                public void onAlign(AlignDragItem alignDragItem) {
                }
            });
        }

        alignHelper.setTableView(this);
        alignHelper.bindFrameViews(getJigsawItemViewList());

        JigsawInteractiveView viewGroup = getJigsawViewGroupList().get(0);
        // When the first item is a free frame image view, the watermark is neither bound to the
        // helper nor switched to focus mode 2.
        if (viewGroup.getView() instanceof JigsawFreeFrameImageView) {
            return;
        }

        alignHelper.setWatermarkView(getWaterMarkView());
        getWaterMarkView().setWaterMarkFocusMode(2);
    }
}
