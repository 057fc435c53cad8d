/*
 * Draws a selection frame over one interactive view inside a jigsaw container. The frame is a
 * FrameSelectedView overlay, which the constructor adds to the container's parent when that parent
 * is a JigsawEditTableView. bind stores the item and view, computes the frame rectangle from the
 * view's bounds and registers a scroll listener so the frame is recomputed on each scroll. unbind
 * removes the listener and clears the rectangle. The enabled flag blocks binding altogether, while
 * selectionVisible only controls whether the overlay is shown.
 */
package us.renbenix.april.module.jigsaw.selection;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawScrollTouchTableView;
import us.renbenix.april.module.jigsaw.view.FrameSelectedView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;

public class FrameSelectionController {

    private ViewGroup parent;
    private FrameSelectedView selectedView;
    private JigsawInteractiveView scrollView;

    private boolean hideBorders;
    private int borderWidth;
    private boolean fullSelection;
    private JigsawData.JigsawItemData item;
    // false: nothing can be selected (fixed poster)
    private boolean enabled = true;
    // false: the selection is kept but its frame is not drawn (splice)
    private boolean selectionVisible = true;

    public FrameSelectionController(ViewGroup parent) {
        this.parent = parent;
        selectedView = new FrameSelectedView(this.parent.getContext());
        if (this.parent.getParent() instanceof JigsawEditTableView) {
            ((ViewGroup) this.parent.getParent()).addView(selectedView);
        }

    }

    public void setHideBorders(boolean hideBorders) {
        this.hideBorders = hideBorders;
    }

    /** 自由拼图：四边都有拖动手柄 */
    public void setFreeMode(boolean freeMode) {
        setHideBorders(freeMode);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also drops any current binding, so an existing frame disappears at once.
        if (!enabled) {
            unbind();
        }
    }

    public void setSelectionVisible(boolean visible) {
        selectionVisible = visible;
        selectedView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 隐藏选中框（拖动交换时） */
    public void hideSelected() {
        // Only the rectangle is cleared; the view and the scroll listener stay bound, so the next
        // scroll redraws the frame.
        selectedView.setRect(null, borderWidth);
    }

    /** 取消选中，并显示或隐藏选中框 */
    public void resetSelected(boolean visible) {
        unbind();
        // INVISIBLE keeps the overlay in layout, unlike the GONE used by
        // setSelectionVisible(false); the frame shows only if both the argument and
        // selectionVisible are true.
        selectedView.setVisibility(visible && selectionVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /** 选中并显示选中框 */
    public void showSelected(JigsawInteractiveView view, JigsawData.JigsawItemData item) {
        bind(view, item);
        if (selectionVisible) {
            selectedView.setVisibility(View.VISIBLE);
        }
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setScrollNode(boolean scronNode) {
        selectedView.setScrollNode(scronNode);
        selectedView.invalidate();
    }

    /**
     * Recomputes the rectangle on every scroll so the frame follows the bound view.
     */
    public JigsawInteractiveView.OnScrollerListener scrollListener = new JigsawInteractiveView.OnScrollerListener() {
        @Override
        public void onScroll() {
            updateRect();
        }
    };

    public void setFullSelection(boolean fullSelection) {
        this.fullSelection = fullSelection;
    }

    public void removeFromParent() {
        if (null != parent && parent.getParent() instanceof JigsawEditTableView) {
            ((ViewGroup) parent.getParent()).removeView(selectedView);
        } else if (parent.getParent() instanceof JigsawScrollTouchTableView) {
            ((ViewGroup) parent.getParent().getParent()).removeView(selectedView);
        }
    }

    public void bind(JigsawInteractiveView view, JigsawData.JigsawItemData item) {
        // Unbinding first detaches the listener from any previously bound view; when disabled, the
        // method then returns with nothing bound.
        unbind();
        if (!enabled) {
            return;
        }

        this.item = item;
        this.scrollView = view;

        updateRect();

        scrollView.setOnScrollerListener(scrollListener);
    }

    public void unbind() {
        // scrollView and item are not reset here, so later calls detach and clear again.
        if (scrollView != null) {
            scrollView.setOnScrollerListener(null);
            selectedView.setRect(null, borderWidth);
        }
    }

    public boolean isSelected() {
        return selectedView.isSelected();
    }

    private void updateRect() {
        Rect rectF = new Rect();
        View view = scrollView.getView();
        int left = view.getLeft();
        int right = view.getRight();
        int top = view.getTop();
        int bottom = view.getBottom();
        // not laid out yet: fall back to the layout params
        if (left == 0 && right == 0 && top == 0 && bottom == 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            left = layoutParams.leftMargin;
            right = left + layoutParams.width;
            top = layoutParams.topMargin;
            bottom = top + layoutParams.height;
        }

        rectF.left = left + view.getPaddingLeft();
        rectF.right = right - view.getPaddingRight();

        rectF.top = top + view.getPaddingTop();
        rectF.bottom = bottom - view.getPaddingBottom();
        // With fullSelection the per-edge flags are skipped; otherwise the flag for an edge is
        // true when borders are hidden (free mode) or the item has no border on that side.
        if (fullSelection) {
            selectedView.setRect(rectF, borderWidth);
        } else {
            selectedView.setRect(rectF,
                    hideBorders || !item.isLeftBorder(),
                    hideBorders || !item.isTopBorder(),
                    hideBorders || !item.isRightBorder(),
                    hideBorders || !item.isBottomBorder(),
                    borderWidth);
        }
    }

}
