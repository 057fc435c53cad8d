/*
 * Gives menu adapters several alias names over four inherited SelectableAdapter calls:
 * setRecyclerView, isItemSelected, onItemTapped and notifyDataChanged with a count. Each method
 * here only forwards its arguments, so all the behavior, and any change to it, lives in the
 * superclass.
 */
package us.renbenix.april.module.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 编辑菜单列表的适配器基类；各菜单用不同的名字调用同一组选中操作
 */
public abstract class BaseMenuAdapter extends SelectableAdapter {

    public void attachRecyclerView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public boolean isSelected(int position) {
        return isItemSelected(position);
    }

    public boolean isPositionSelected(int position) {
        return isItemSelected(position);
    }

    public void selectItem(int position, View view) {
        onItemTapped(position, view);
    }

    public void selectPosition(int position, View view) {
        onItemTapped(position, view);
    }

    /**
     * Identical to selectItem: a single onItemTapped call with the same arguments.
     */
    public void selectAndScroll(int position, View view) {
        onItemTapped(position, view);
    }

    public void onStickerClicked(int position, View view) {
        onItemTapped(position, view);
    }

    public void initSelection(int count) {
        notifyDataChanged(count);
    }

    public void onItemCountChanged(int count) {
        notifyDataChanged(count);
    }

    public void notifyItemsInserted(int count) {
        notifyDataChanged(count);
    }
}
