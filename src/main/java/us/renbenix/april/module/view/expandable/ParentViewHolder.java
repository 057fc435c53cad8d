/*
 * ViewHolder for a group header row. On every bind, ExpandableAdapter sets parentItem and expanded
 * before calling the subclass bind hook, and the getters return those values. updateState has an
 * empty body here.
 */
package us.renbenix.april.module.view.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组列表里组标题的 ViewHolder
 */
public class ParentViewHolder<P, C> extends RecyclerView.ViewHolder {

    P parentItem;
    boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public P getParentItem() {
        return parentItem;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 展开状态变了
     */
    public void updateState(boolean animate) {
    }
}
