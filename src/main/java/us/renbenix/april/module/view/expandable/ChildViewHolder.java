/*
 * ViewHolder for a child row of a grouped list. ExpandableAdapter writes groupPosition on every
 * bind, and it stays -1 until the first bind.
 */
package us.renbenix.april.module.view.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组列表里组内条目的 ViewHolder
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    int groupPosition = -1;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @return 所在组的序号
     */
    public int getGroupPosition() {
        return groupPosition;
    }
}
