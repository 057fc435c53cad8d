/*
 * Smooth-scrolls menu lists by pixel offsets computed from item geometry, either horizontally to
 * bring a position to the start or vertically to a given child view.
 */
package us.renbenix.april.module.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 菜单列表的滚动：把某一项滚到中间，或按一个条目视图滚动
 */
public final class RecyclerScroller {

    private RecyclerScroller() {
    }

    /**
     * 横向列表里，从第一个可见项滚到 targetPos 项排在最前
     */
    public static void scrollToCenter(RecyclerView recyclerView, int itemWidth, int firstVisiblePos, int targetPos) {
        // Assumes every item is itemWidth wide, and the first child's left edge (0, or negative
        // when partly scrolled off) corrects for the partial item. Example: itemWidth 100, first
        // 2, target 5 and left -30 give dx = 270, which moves item 5 from x = 270 to 0.
        int dx = (targetPos - firstVisiblePos) * itemWidth;
        View first = recyclerView.getChildAt(0);
        if (first != null) {
            dx += first.getLeft();
        }
        recyclerView.smoothScrollBy(dx, 0);
    }

    /**
     * 纵向列表里把 view 滚到顶部再偏移 offset
     */
    public static void scrollToView(RecyclerView recyclerView, View view, int offset) {
        recyclerView.smoothScrollBy(0, view.getTop() + offset);
    }
}
