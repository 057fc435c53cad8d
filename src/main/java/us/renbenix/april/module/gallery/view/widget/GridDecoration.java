/*
 * Sets each grid item's insets by its column so every item gives up the same width and the gaps
 * between neighbouring columns come out equal, plus a fixed gap below each item. The column comes
 * from the item's layout position after subtracting a leading count of items, taken modulo the
 * column count. The span count chooses one of two spacing scales, and right-to-left layouts swap
 * the left and right insets.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDecoration extends RecyclerView.ItemDecoration {

    /**
     * columnCount is the modulus for the column index; firstOffset is subtracted from each layout
     * position before it is taken.
     */
    private int columnCount, firstOffset, secondOffset;
    private int totalOffset;
    private int spanCount;
    private int spacingLarge, spacingMedium, spacingSmall;

    public GridDecoration(int firstOffset, int secondOffset, int columnCount, int spanCount) {
        this.firstOffset = firstOffset;
        this.secondOffset = secondOffset;
        this.columnCount = columnCount;
        this.totalOffset = firstOffset + secondOffset;
        configureSpacing(spanCount);
    }

    public void setTotalOffset(int totalOffset) {
        this.totalOffset = totalOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        // Every item gets small plus large below it, e.g. 1 + 3 = 4 px on the smaller scale, the
        // same size as each gap between columns.
        outRect.bottom = spacingSmall + spacingLarge;

        ItemPosition position = getItemPosition(parent, view);
        // Right to left mirrors the table below, so the Start column, drawn at the right edge,
        // keeps a zero inset on its outer side.
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            switch (position) {
                case Start:
                    outRect.left = spacingLarge;
                    outRect.right = 0;
                    break;
                case Second:
                    outRect.left = spacingMedium;
                    outRect.right = spacingSmall;
                    break;
                case Third:
                    outRect.left = spacingSmall;
                    outRect.right = spacingMedium;
                    break;
                case End:
                    outRect.left = 0;
                    outRect.right = spacingLarge;
                    break;
            }
        } else {
            // Left to right with spacing 1/2/3, the insets are (0,3), (1,2), (2,1), (3,0): each
            // item loses 3 px in total, and each gap between neighbours is 3+1 or 2+2 = 4 px.
            switch (position) {
                case Start:
                    outRect.left = 0;
                    outRect.right = spacingLarge;
                    break;
                case Second:
                    outRect.left = spacingSmall;
                    outRect.right = spacingMedium;
                    break;
                case Third:
                    outRect.left = spacingMedium;
                    outRect.right = spacingSmall;
                    break;
                case End:
                    outRect.left = spacingLarge;
                    outRect.right = 0;
                    break;
            }
        }
    }

    private void configureSpacing(int spanCount) {
        this.spanCount = spanCount;
        // Four spans use 2/4/6 and any other count uses 1/2/3; on both scales medium is twice
        // small and large is their sum, which keeps every column gap equal.
        if (this.spanCount != 4) {
            spacingSmall = 1;
            spacingMedium = 2;
            spacingLarge = 3;
        } else {
            spacingSmall = 2;
            spacingMedium = 4;
            spacingLarge = 6;
        }
    }

    private ItemPosition getItemPosition(RecyclerView parent, View view) {
        // Column of the item, counted after the leading offset items
        int position = (parent.getChildLayoutPosition(view) - firstOffset) % columnCount;
        ItemPosition itemPosition;
        // Remainders 0, 1 and 2 map to the first three slots; every other value falls to End,
        // including remainders of 3 or more and the negative remainders of positions before
        // firstOffset.
        switch (position) {
            case 0:
                itemPosition = ItemPosition.Start;
                break;
            case 1:
                itemPosition = ItemPosition.Second;
                break;
            case 2:
                itemPosition = ItemPosition.Third;
                break;
            default:
                itemPosition = ItemPosition.End;
                break;
        }
        return itemPosition;
    }

    private enum ItemPosition {
        Start(1),
        Second(2),
        Third(3),
        End(4);

        int value;

        ItemPosition(int value) {
            this.value = value;
        }
    }

}
