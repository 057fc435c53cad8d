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

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setScrollNode(boolean scronNode) {
        selectedView.setScrollNode(scronNode);
        selectedView.invalidate();
    }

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
        unbind();

        this.item = item;
        this.scrollView = view;

        updateRect();

        scrollView.setOnScrollerListener(scrollListener);
    }

    public void unbind() {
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
