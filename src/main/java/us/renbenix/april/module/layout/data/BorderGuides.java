/*
 * Holds the guide rectangles for one draggable border and the views lying on each side of it, and
 * limits how far that border may be dragged. Callers add rects and side views first, then pass a
 * proposed drag offset to clampX or clampY. The horizontal flag decides which of the two acts; the
 * other returns its offset unchanged. Each side list stays null until its first add, so its getter
 * may return null, and the clamps then use the canvas edges instead.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;

public class BorderGuides {
    /**
     * Only the first rect is read by the clamps, which measure from its center, so one must be
     * added before either clamp is called.
     */
    protected List<RectF> rects = new ArrayList<RectF>();
    /**
     * Created lazily by the matching add method; null means no view was added on that side.
     */
    protected List<JigsawInteractiveView> topViews;
    protected List<JigsawInteractiveView> bottomViews;
    protected List<JigsawInteractiveView> leftViews;
    protected List<JigsawInteractiveView> rightViews;
    protected boolean horizontal;

    public List<RectF> getRects() {
        return rects;
    }

    public Collection<JigsawInteractiveView> getTopViews() {
        return topViews;
    }

    public Collection<JigsawInteractiveView> getBottomViews() {
        return bottomViews;
    }

    public Collection<JigsawInteractiveView> getRightViews() {
        return rightViews;
    }

    public Collection<JigsawInteractiveView> getLeftViews() {
        return leftViews;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void addRect(RectF rect) {
        this.rects.add(rect);
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void addTopView(JigsawInteractiveView view) {
        if (topViews == null) {
            topViews = new LinkedList<>();
        }
        topViews.add(view);
    }

    public void addBottomView(JigsawInteractiveView view) {
        if (bottomViews == null) {
            bottomViews = new LinkedList<>();
        }
        bottomViews.add(view);
    }

    public void addLeftView(JigsawInteractiveView view) {
        if (leftViews == null) {
            leftViews = new LinkedList<>();
        }
        leftViews.add(view);
    }

    public void addRightView(JigsawInteractiveView view) {
        if (rightViews == null) {
            rightViews = new LinkedList<>();
        }
        rightViews.add(view);
    }

    /**
     * Returns dx adjusted so the first rect's center, moved by x + dx, stays at least minDx inside
     * the left and right bounds; height is ignored. Example: centerX 100, x 0, dx -80, minDx 30, a
     * left view whose left is 50 gives tmpX 20, below 80, so it returns round(50 + 30 - 100 - 0) =
     * -20.
     */
    public int clampX(int x, int dx, float minDx, int width, int height) {
        if (horizontal) {
            float tmpX = rects.get(0).centerX() + x + dx;
            // A left-side hit returns at once, so the right side is not checked in that case.
            if (leftViews != null) {
                for (JigsawInteractiveView view : leftViews) {
                    if (tmpX < view.getView().getLeft() + minDx) {
                        return Math.round(view.getView().getLeft() + minDx - rects.get(0).centerX() - x);
                    }
                }
            } else {
                // With no left views the canvas edge at 0 is the bound.
                if (tmpX < minDx) {
                    return Math.round(minDx - rects.get(0).centerX() - x);
                }
            }

            if (rightViews != null) {
                // Only the first overshot right view sets dx; the loop then stops.
                for (JigsawInteractiveView view : rightViews) {
                    if (tmpX > view.getView().getRight() - minDx) {
                        dx = Math.round(view.getView().getRight() - minDx - rects.get(0).centerX() - x);
                        break;
                    }
                }
            } else {
                // With no right views the canvas width is the right bound.
                if (tmpX > width - minDx) {
                    dx = Math.round(width - minDx - rects.get(0).centerX() - x);
                }
            }
        }
        return dx;
    }

    /**
     * Mirrors clampX on the vertical axis, acting only when horizontal is false: top views (or 0)
     * bound the upper side and return at once, bottom views (or height) bound the lower side;
     * width is ignored.
     */
    public int clampY(int y, int dy, float minDy, int width, int height) {
        if (!horizontal) {
            float tmpY = rects.get(0).centerY() + y + dy;
            if (topViews != null) {
                for (JigsawInteractiveView view : topViews) {
                    if (tmpY < view.getView().getTop() + minDy) {
                        return Math.round(view.getView().getTop() + minDy - rects.get(0).centerY() - y);
                    }
                }
            } else {
                if (tmpY < minDy) {
                    return Math.round(minDy - rects.get(0).centerY() - y);
                }
            }

            if (bottomViews != null) {
                for (JigsawInteractiveView view : bottomViews) {
                    if (tmpY > view.getView().getBottom() - minDy) {
                        dy = Math.round(view.getView().getBottom() - minDy - rects.get(0).centerY() - y);
                        break;
                    }
                }
            } else {
                if (tmpY > height - minDy) {
                    dy = Math.round(height - minDy - rects.get(0).centerY() - y);
                }
            }
        }
        return dy;
    }
}
