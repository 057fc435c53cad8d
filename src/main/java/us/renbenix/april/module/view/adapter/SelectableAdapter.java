/*
 * Keeps one selected row for a RecyclerView list, where -1 means no selection. A change of
 * selection rebinds only the old and new rows, and a tap both selects the row and smooth-scrolls
 * the tapped view toward the middle of the list. Scrolling happens only after setRecyclerView has
 * been given the list that holds the tapped views.
 */
package us.renbenix.april.module.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 单选列表适配器：记住一个选中位置，选中变化时刷新新旧两行，并把点中的条目滚向列表中间
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter {

    /**
     * -1 means nothing is selected. isItemSelected and refreshRow treat any negative value the
     * same way.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public abstract int getItemCount();

    public boolean isItemSelected(int position) {
        return position >= 0 && position == selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The old row is rebound first. When the new position equals the old one, the second
        // refresh is skipped, so re-selecting a row rebinds it once rather than twice.
        refreshRow(old);
        if (position != old) {
            refreshRow(position);
        }
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    /**
     * 点中一行：选中它，并把它滚向列表中间
     */
    public void onItemTapped(int position, View view) {
        setSelectedPosition(position);
        scrollToCenter(view);
    }

    /**
     * 条目数变了：越界的选中位置作废，整体刷新
     */
    public void notifyDataChanged(int count) {
        // When the list shrinks, an out-of-range selection is dropped. For example, selection 5
        // with count 3 becomes -1, so no later row matches a selection that no longer exists.
        if (selectedPosition >= count) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    private void refreshRow(int position) {
        // Skips -1 from a cleared selection and any index past the end, so notifyItemChanged only
        // receives valid positions.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    private void scrollToCenter(View view) {
        // The view must be a direct child of this RecyclerView, because its left, right, top and
        // bottom are read in that parent's coordinates.
        if (recyclerView == null || view == null || view.getParent() != recyclerView) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            // Example: a view spanning 300 to 500 in a 600 px wide list has its center at 400. 400
            // - 300 = 100, so the list scrolls 100 px. Any layout manager other than a horizontal
            // LinearLayoutManager takes the vertical branch.
            int dx = (view.getLeft() + view.getRight()) / 2 - recyclerView.getWidth() / 2;
            recyclerView.smoothScrollBy(dx, 0);
        } else {
            int dy = (view.getTop() + view.getBottom()) / 2 - recyclerView.getHeight() / 2;
            recyclerView.smoothScrollBy(0, dy);
        }
    }
}
