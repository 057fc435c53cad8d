/*
 * Scales and applies padding to jigsaw item views so that edges on the outer border and edges
 * between items can be sized separately. Each item's data flags which of its four sides lie on the
 * outer border. Border resizing rewrites only those sides, and inner resizing rewrites only the
 * others, so the two never overwrite each other. Each call rounds scale times base offset once and
 * applies that value to every item in the list. When a bounds refresh is requested, each item is
 * given its content size before and after the padding change through setBounds.
 */
package us.renbenix.april.module.jigsaw.border;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawItemData;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public class ItemBorderAdjuster implements BorderAdjuster {

    /**
     * Held by reference as passed in; the padding of these views is changed in place.
     */
    private List<JigsawInteractiveView> items;
    private int rows;
    private int columns;

    public ItemBorderAdjuster(List<JigsawInteractiveView> jigsawItemViews, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.items = jigsawItemViews;
    }

    /**
     * Subtracts padding only on outer-border sides, so inner-side padding still counts toward the
     * width. For example, a layout width of 300 with left border padding 10 and right inner
     * padding 4 gives 290.
     */
    public static int getItemWidth(JigsawItemView jigsawItem) {
        JigsawItemData itemData = jigsawItem.getJigsawItemData();
        View container = jigsawItem.getView();
        int width = container.getLayoutParams().width;
        if (itemData.isLeftBorder()) {
            width -= container.getPaddingLeft();
        }
        if (itemData.isRightBorder()) {
            width -= container.getPaddingRight();
        }
        return width;
    }

    /**
     * Same rule as getItemWidth, applied to the top and bottom sides.
     */
    public static int getItemHeight(JigsawItemView jigsawItem) {
        JigsawItemData itemData = jigsawItem.getJigsawItemData();
        View container = jigsawItem.getView();
        int height = container.getLayoutParams().height;
        if (itemData.isTopBorder()) {
            height -= container.getPaddingTop();
        }
        if (itemData.isBottomBorder()) {
            height -= container.getPaddingBottom();
        }
        return height;
    }

    @Override
    public void resizeInner(float scale, float offset) {
        resizeInnerPadding(scale, offset, true);
    }

    @Override
    public void resizeBorder(float scale, float offset) {
        resizeBorderPadding(scale, offset, true);
    }

    @Override
    public void resizeInnerSilently(float scale, float offset) {
        resizeInnerPadding(scale, offset, false);
    }

    @Override
    public void resizeBorderSilently(float scale, float offset) {
        resizeBorderPadding(scale, offset, false);
    }

    /**
     * The offset is computed once, so every item gets the same border padding for this call.
     */
    private void resizeBorderPadding(float scale, float offset, boolean needRefreshBounds) {
        int computeOffset = computeOffset(scale, offset);
        for (int i = 0; i < items.size(); i++) {
            JigsawItemData itemData = items.get(i).getJigsawItemData();
            applyBorderPadding(items.get(i), itemData, computeOffset, needRefreshBounds);
        }
    }

    /**
     * Math.round rounds half up, so a scale of 1.5 with an offset of 5 gives 7.5, which becomes 8.
     */
    public static int computeOffset(float scale, float offset) {
        return Math.round(scale * offset);
    }

    /**
     * The old content size is read before setPadding so that setBounds can compare it with the new
     * size. For example, width 200 with left border padding 10 and right inner padding 5 gives
     * 185; an offset of 20 on the left then gives 175, so setBounds receives 185 and 175 as the
     * widths.
     */
    public static void applyBorderPadding(JigsawInteractiveView item, JigsawItemData itemData, int offset, boolean needRefreshBounds) {
        ViewGroup.LayoutParams params = item.getView().getLayoutParams();
        int paddingLeft = item.getView().getPaddingLeft();
        int paddingRight = item.getView().getPaddingRight();
        int paddingTop = item.getView().getPaddingTop();
        int paddingBottom = item.getView().getPaddingBottom();
        int oldWidth = params.width - paddingLeft - paddingRight;
        int oldHeight = params.height - paddingTop - paddingBottom;

        if (itemData.isLeftBorder()) {
            paddingLeft = offset;
        }
        if (itemData.isRightBorder()) {
            paddingRight = offset;
        }
        if (itemData.isTopBorder()) {
            paddingTop = offset;
        }
        if (itemData.isBottomBorder()) {
            paddingBottom = offset;
        }
        // setPadding takes its arguments in left, top, right, bottom order. Sides not on the
        // border keep the padding they already had.
        item.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (needRefreshBounds) {
            int currentWidth = params.width - paddingLeft - paddingRight;
            int currentHeight = params.height - paddingTop - paddingBottom;
            item.setBounds(oldWidth, oldHeight, currentWidth, currentHeight);
        }
    }

    /**
     * Mirror of applyBorderPadding for sides not on the outer border. The layout params must be
     * FrameLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public static void applyInnerPadding(JigsawInteractiveView item, JigsawItemData itemData, int offset, boolean needRefreshBounds) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getView().getLayoutParams();
        int paddingLeft = item.getView().getPaddingLeft();
        int paddingRight = item.getView().getPaddingRight();
        int paddingTop = item.getView().getPaddingTop();
        int paddingBottom = item.getView().getPaddingBottom();
        int oldWidth = params.width - paddingLeft - paddingRight;
        int oldHeight = params.height - paddingTop - paddingBottom;

        if (!itemData.isLeftBorder()) {
            paddingLeft = offset;
        }
        if (!itemData.isRightBorder()) {
            paddingRight = offset;
        }
        if (!itemData.isTopBorder()) {
            paddingTop = offset;
        }
        if (!itemData.isBottomBorder()) {
            paddingBottom = offset;
        }
        item.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (needRefreshBounds) {
            int currentWidth = params.width - paddingLeft - paddingRight;
            int currentHeight = params.height - paddingTop - paddingBottom;
            item.setBounds(oldWidth, oldHeight, currentWidth, currentHeight);
        }
    }

    /**
     * Same flow as resizeBorderPadding, but it writes only the inner sides of each item.
     */
    public void resizeInnerPadding(float scale, float offset, boolean needRefreshBounds) {
        int computeOffset = computeRoundedOffset(scale, offset);
        for (int i = 0; i < items.size(); i++) {
            JigsawItemData itemData = items.get(i).getJigsawItemData();
            applyInnerPadding(items.get(i), itemData, computeOffset, needRefreshBounds);
        }
    }

    public static int computeRoundedOffset(float scale, float offset) {
        return Math.round(scale * offset);
    }

    /**
     * The RectF fields hold per-side padding amounts, not coordinates. For example, scaleInner 2
     * with offsetInner 3 gives 6, and scaleBorder 1 with offsetBorder 10 gives 10. An item on the
     * left and top border then gets left 10, top 10, right 6 and bottom 6.
     */
    public static RectF createBorderRect(float scaleInner, float scaleBorder, float offsetInner, float offsetBorder, JigsawItemData itemData) {
        int innerOffset = Math.round(scaleInner * offsetInner);
        int borderOffset = Math.round(scaleBorder * offsetBorder);

        RectF rectF = new RectF();
        if (!itemData.isLeftBorder()) {
            rectF.left = innerOffset;
        } else {
            rectF.left = borderOffset;
        }

        if (!itemData.isRightBorder()) {
            rectF.right = innerOffset;
        } else {
            rectF.right = borderOffset;
        }

        if (!itemData.isTopBorder()) {
            rectF.top = innerOffset;
        } else {
            rectF.top = borderOffset;
        }

        if (!itemData.isBottomBorder()) {
            rectF.bottom = innerOffset;
        } else {
            rectF.bottom = borderOffset;
        }
        return rectF;
    }

}
