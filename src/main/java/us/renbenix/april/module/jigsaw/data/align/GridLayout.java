/*
 * Holds, unchanged, the inputs for aligning a dragged element: its rect, the other elements'
 * rects, the visible area and the drag offset.
 */
package us.renbenix.april.module.jigsaw.data.align;

import android.graphics.Rect;

import java.util.List;

/**
 * 对齐的目标：被拖动元素的矩形、其它元素的矩形、可见区域，以及拖动矩形的偏移
 */
public class GridLayout {
    private final List<Rect> rects;
    private final Rect baseRect;
    private final Rect cropRect;
    private final int offsetX;
    private final int offsetY;

    /**
     * The list and rects are kept by reference, not copied, so later changes to them show through
     * the getters.
     */
    public GridLayout(List<Rect> targets, Rect dragRect, Rect visualRect, int offsetX, int offsetY) {
        this.rects = targets;
        this.baseRect = dragRect;
        this.cropRect = visualRect;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** 被拖动的元素 */
    public Rect getBaseRect() {
        return baseRect;
    }

    /** 其它元素 */
    public List<Rect> getRects() {
        return rects;
    }

    /** 可见区域 */
    public Rect getCropRect() {
        return cropRect;
    }

    /** 拖动矩形的x偏移 */
    public int getColumnCount() {
        return offsetX;
    }

    /** 拖动矩形的y偏移 */
    public int getRowCount() {
        return offsetY;
    }
}
