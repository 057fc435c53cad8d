/*
 * Specialises the free-layout table for a layout held inside JigsawScrollTouchTableView, so
 * several methods depend on that parent. A layout change locks the parent's scrolling and notifies
 * the optional focus listener, and removing an item unlocks it again. Empty points are asked of
 * the parent as a scroll delta when the parent has that type. Item geometry comes from each item's
 * RectF converted against the table's pixel size, and is used both to fill rects and to find the
 * item whose centre is closest to the centre of the visible area.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;

public class JigsawSpliceTableView extends JigsawFreeTableView {

    private OnItemGainFocusListener onItemGainFocusListener;

    public JigsawSpliceTableView(Context context) {
        super(context);
    }

    public JigsawSpliceTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawSpliceTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void updateBackgroundColor() {
        super.updateBackgroundColor();
        // Keeps the selection hidden after each background update.
        selectedViewManager.setSelectionVisible(false);
    }

    @Override
    protected void onLayoutChanged() {
        // The cast requires the parent to be a JigsawScrollTouchTableView; other parents throw.
        // Scrolling stays locked until onItemRemoved unlocks it.
        JigsawScrollTouchTableView parentView = (JigsawScrollTouchTableView) getParent();
        parentView.setTouchLocked(true);

        // The listener is optional and fires only after the lock is applied.
        if (onItemGainFocusListener != null)
            onItemGainFocusListener.onItemGainFocus();
    }

    @Override
    protected void onItemRemoved() {
        JigsawScrollTouchTableView parentView = (JigsawScrollTouchTableView) getParent();
        parentView.setTouchLocked(false);
    }

    @Override
    public Point createEmptyPoint(float scale) {
        ViewParent parentView = getParent();
        // Without a JigsawScrollTouchTableView parent, for example before the view is attached,
        // the base class supplies the point.
        if (parentView != null && parentView instanceof JigsawScrollTouchTableView) {
            return ((JigsawScrollTouchTableView) parentView).getScrollPointForFraction(scale);
        }

        return super.createEmptyPoint(scale);
    }

    /**
     *
     * @param onItemGainFocusListener 获得焦点时的一些处理
     */
    public void setOnItemGainFocusListener(OnItemGainFocusListener onItemGainFocusListener) {
        this.onItemGainFocusListener = onItemGainFocusListener;
    }


    public void computeItemRect(JigsawSpliceFrameImageView itemView, Rect fillRect) {
        // Overwrites all four sides of the caller's rect with the item's pixel rect, so the caller
        // can reuse one Rect across calls.
        Rect itemEmgRect = JigsawDataTools.toPixelRect(getTableViewWidth(), getTableViewHeight(), itemView.getJigsawItemData().getRectF());
        fillRect.set(itemEmgRect);
    }

    /**
     * @return 得到离中心最近的View下标。注意：这个View位置可能在视口外，也可能在视口内
     */
    public int getNearCenterViewGroupIndex() {
        // The visible area is shifted by the shared scroll offset, so its centre is in table
        // coordinates.
        Rect viewBounds = ScreenUtil.offsetRectCopy(new Rect(0, 0, getVisualWidth(), getVisualHeight()));

        // Starting from the table height means an item whose centre is farther away than that is
        // never chosen; when nothing is closer, or the list is empty, the result is 0.
        float distance = getTableViewHeight();
        int resultIndex = 0;
        // The count comes from the view-group list while rects come from the item-view list, so
        // each index must be valid in both.
        for (int index = 0; index < getJigsawViewGroupList().size(); index++) {
            Rect itemRect = JigsawDataTools.toPixelRect(getTableViewWidth(), getTableViewHeight(), getJigsawItemViewList().get(index).getJigsawItemData().getRectF());

            //计算当前坐标点到视图中点的距离
            double currentDistance = Math.sqrt(Math.pow((viewBounds.centerX() - itemRect.centerX()), 2) + Math.pow((viewBounds.centerY() - itemRect.centerY()), 2));
            // Strict less-than keeps the earliest item on ties; for example, a view centre of
            // (500,1500) and an item centre of (800,1900) give a distance of 500.
            if (currentDistance < distance) {
                distance = (float) currentDistance;
                resultIndex = index;
            }
        }
        return resultIndex;
    }

    @Override
    public boolean handleTouchStart(MotionEvent event) {
        // Returning false lets touch starts pass through unhandled by this table.
        return false;//默认不处理手势
    }

    public interface OnItemGainFocusListener {
        void onItemGainFocus();
    }

}
