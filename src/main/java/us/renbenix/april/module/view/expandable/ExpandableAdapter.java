/*
 * Flattens a list of groups into RecyclerView rows: each group adds a header row, then the
 * children it currently shows. rebuild fills a table of {group, child} pairs from the groups and
 * the per-group expanded flags. View types, binding and getListItem all read that table, so the
 * table must be rebuilt whenever expansion changes. Subclasses create and bind the holders, and
 * the adapter fills in the holder fields before each bind hook runs.
 */
package us.renbenix.april.module.view.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.view.group.model.ItemGroup;

/**
 * 分组列表：每组一个标题（view type 0）加组内条目（view type 1）。
 * 收起的组只列出前几项和最后一项（通常是“更多”），展开的组列出全部；
 * 组的初始状态取 ItemGroup.isSelected()。
 */
public abstract class ExpandableAdapter<P extends ItemGroup<C>, C, PVH extends ParentViewHolder<P, C>, CVH extends ChildViewHolder<C>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;
    public static final int COLLAPSED_CHILD_COUNT = 4;

    private List<P> groups;
    /**
     * One flag per group, sized to the group count at construction and indexed by group number.
     */
    private boolean[] expanded;
    // 每个位置：{组序号, 组内序号}，组内序号 -1 表示组标题
    private final List<int[]> positions = new ArrayList<int[]>();

    public ExpandableAdapter(List<P> groups) {
        this.groups = groups != null ? groups : new ArrayList<P>();
        // Each group starts expanded exactly when its isSelected() returns true.
        expanded = new boolean[this.groups.size()];
        for (int i = 0; i < this.groups.size(); i++) {
            expanded[i] = this.groups.get(i).isSelected();
        }
        rebuild();
    }

    public abstract PVH createParentHolder(ViewGroup parent, int viewType);

    public abstract CVH createChildHolder(ViewGroup parent, int viewType);

    public abstract void bindParentHolder(PVH holder, int groupIndex, P group);

    public abstract void bindChildHolder(CVH holder, int groupIndex, int childIndex, C child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            return createParentHolder(parent, viewType);
        }
        return createChildHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A child index of -1 marks the group's header row. Any other value indexes into that
        // group's getItems().
        int[] entry = positions.get(position);
        P group = groups.get(entry[0]);
        if (entry[1] < 0) {
            // These casts rely on onCreateViewHolder having built a PVH for TYPE_PARENT and a CVH
            // otherwise. getItemViewType derives that type from the same table entry.
            PVH parentHolder = (PVH) holder;
            // The fields are set before the hook runs, so a subclass can read getParentItem() and
            // isExpanded() inside bindParentHolder.
            parentHolder.parentItem = group;
            parentHolder.expanded = expanded[entry[0]];
            bindParentHolder(parentHolder, entry[0], group);
        } else {
            CVH childHolder = (CVH) holder;
            C child = group.getItems().get(entry[1]);
            childHolder.groupPosition = entry[0];
            bindChildHolder(childHolder, entry[0], entry[1], child);
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return positions.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    /**
     * @return 该位置的组（P）或条目（C）
     */
    public Object getListItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= positions.size()) {
            return null;
        }
        int[] entry = positions.get(position);
        P group = groups.get(entry[0]);
        return entry[1] < 0 ? group : group.getItems().get(entry[1]);
    }

    public Object getRawItem(int position) {
        return getListItem(position);
    }

    public List<P> getGroupList() {
        return groups;
    }

    /**
     * 展开或收起一组
     */
    public void toggleGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= expanded.length) {
            return;
        }
        // Expanding or collapsing changes the row count and shifts every later group's rows. The
        // whole table is therefore rebuilt and the full list is notified.
        expanded[groupIndex] = !expanded[groupIndex];
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * @return 组标题的位置，没有则 -1
     */
    public int getParentPosition(int groupIndex) {
        // Linear scan of the table. It returns -1 for a group index with no header row.
        for (int i = 0; i < positions.size(); i++) {
            int[] entry = positions.get(i);
            if (entry[0] == groupIndex && entry[1] < 0) {
                return i;
            }
        }
        return -1;
    }

    private void rebuild() {
        positions.clear();
        for (int g = 0; g < groups.size(); g++) {
            positions.add(new int[]{g, -1});
            List<C> items = groups.get(g).getItems();
            // A null item list counts as empty, so that group still gets its header row.
            int count = items == null ? 0 : items.size();
            for (int c = 0; c < count; c++) {
                // A collapsed group shows its first four children plus its last one. With 10
                // children, that is children 0–3 and 9, for 5 rows. With 5 children, 0–3 and 4
                // cover every child.
                boolean visible = expanded[g] || c < COLLAPSED_CHILD_COUNT || c == count - 1;
                if (visible) {
                    positions.add(new int[]{g, c});
                }
            }
        }
    }
}
