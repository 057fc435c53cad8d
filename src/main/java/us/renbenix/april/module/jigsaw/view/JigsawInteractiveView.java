/*
 * Declares what a jigsaw item view must offer beyond JigsawItemView: layout bounds, padding,
 * minimum size and layer, long-press, long-press-move and zoom touch events, a selected index that
 * can be cleared, a refresh, a drag toggle and a scroll callback.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.MotionEvent;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawInteractiveView<T extends JigsawData.JigsawItemData> extends JigsawItemView<T> {

    public void setLayer(int layer);

    public void setBounds(int left, int top, int right, int bottom);

    public void onItemLongPress(MotionEvent event);

    public void setPadding(int padding);

    public void onItemLongPressMove(MotionEvent event);

    public void setMinSize(int minSize);

    public void onZoomTouchEvent(MotionEvent event);

    public void setSelectedIndex(int index);

    public void clearSelection();

    public void refresh();

    /**
     * Callback with no arguments, registered through setOnScrollerListener; when it fires is up to
     * each implementation.
     */
    public static interface OnScrollerListener {
        public void onScroll();
    }

    public void setDragEnable(boolean enable);

    public void setOnScrollerListener(OnScrollerListener onScrollerListener);
}
