/*
 * Lets the user drag the dividers between photo views in a jigsaw layout. collectItemsAt turns
 * each view's inner edges into thin hit strips and groups strips at the same position into
 * BorderGuides, recording which views lie on each side; the result is kept in lines. A touch goes
 * through selectAt, which collects the lines under the finger, then onScroll, which on the first
 * move uses chooseLine to settle on one line, clamps each rounded step and passes it to the views
 * beside that line. offsetX and offsetY accumulate the drag since the last hit and feed the
 * clamps; reset clears the views' selection and rebuilds the lines.
 */
package us.renbenix.april.module.layout.impl;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.renbenix.april.module.jigsaw.touch.TouchHandler;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.data.BorderGuides;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.ScrollerLineTestView;
import us.renbenix.common.log.Logger;

public class LayoutPhotoScrollerLine implements TouchHandler<BorderGuides> {
    private Context context;
    protected List<JigsawInteractiveView> photoViews;
    /**
     * Lines built from vertical edges come first, then those from horizontal edges; null until
     * collectItemsAt runs, so it must be called before selectAt.
     */
    protected List<BorderGuides> lines;
    /**
     * Thickness of each hit strip, kept from the last collectItemsAt so reset can rebuild with the
     * same value.
     */
    protected float lineSize;
    protected int tableHeight;
    protected int tableWidth;


    /**
     * Per-axis unit sizes for this table size, passed to clampX and clampY in onScroll.
     */
    private float unitX;
    private float unitY;

    /**
     * Lines hit by the last selectAt; there can be more than one where strips cross, and
     * chooseLine then picks one by drag direction.
     */
    private List<BorderGuides> candidateLines;
    private BorderGuides selectedLine;
    /**
     * Drag already applied to selectedLine since the hit, in pixels; each clamp call receives it
     * so the total movement can be bounded.
     */
    private int offsetY;
    private int offsetX;
    private ScrollerLineTestView scrollerLineView;

    public LayoutPhotoScrollerLine(Context context, List<JigsawInteractiveView> photoViews, int tableWidth, int tableHeight) {
        this.context = context;
        this.photoViews = photoViews;
        this.tableHeight = tableHeight;
        this.tableWidth = tableWidth;
        // Index 0 holds the horizontal unit and index 1 the vertical one.
        float[] unitValues = LayoutParamsFactory.getUnitSize(tableWidth, tableHeight);
        unitX = unitValues[0];
        unitY = unitValues[1];
        Logger.log("LayoutPhotoScrollerLine,tableWidth=%d,tableHeight=%d", tableWidth, tableHeight);

    }

    @Override
    public boolean selectAt(MotionEvent e, JigsawInteractiveView skipHint) {

        Logger.log("containsScrollerLine,x=%f,y=%f", e.getX(), e.getY());

        // Each touch starts a fresh selection; selectedLine is only set here when exactly one line
        // matches.
        candidateLines = new ArrayList<BorderGuides>();
        selectedLine = null;
        for (BorderGuides scrollerLine : lines) {
            Logger.log("layoutScrollerLineData:%s", scrollerLine.getRects().toString());
            // A line can hold several strips; the first strip containing the point decides, and
            // the break keeps the same line from being added twice.
            for (RectF rectF : scrollerLine.getRects()) {
                if (rectF.contains(e.getX(), e.getY())) {
                    // With no skipHint every hit line counts; otherwise a line counts only if
                    // skipHint is among the views on any of its four sides.
                    if (skipHint == null) {
                        candidateLines.add(scrollerLine);
                    } else {
                        Collection<JigsawInteractiveView> leftViews = scrollerLine.getLeftViews();
                        if (leftViews != null && leftViews.contains(skipHint)) {
                            candidateLines.add(scrollerLine);
                        } else {
                            Collection<JigsawInteractiveView> topViews = scrollerLine.getTopViews();
                            if (topViews != null && topViews.contains(skipHint)) {
                                candidateLines.add(scrollerLine);
                            } else {
                                Collection<JigsawInteractiveView> rightViews = scrollerLine.getRightViews();
                                if (rightViews != null && rightViews.contains(skipHint)) {
                                    candidateLines.add(scrollerLine);
                                } else {
                                    Collection<JigsawInteractiveView> bottomViews = scrollerLine.getBottomViews();
                                    if (bottomViews != null && bottomViews.contains(skipHint)) {
                                        candidateLines.add(scrollerLine);
                                    }
                                }
                            }
                        }
                    }

                    // Offsets are reset on any strip hit, even when skipHint rules that line out.
                    offsetX = 0;
                    offsetY = 0;
                    Logger.log("containsScrollerLine selected:%s", rectF.toString());
                    break;
                }
            }
        }

        // Two or more hits, such as a vertical and a horizontal line crossing, leave selectedLine
        // null until the first scroll shows the direction.
        if (candidateLines.size() == 1) {
            this.selectedLine = candidateLines.get(0);
        }
        return candidateLines.size() != 0;
    }

    /**
     * Needs selectAt to have found at least one line, since the fallback reads index 0. Example:
     * distances (-12, 3) give |x| > |y|, so a line whose isHorizontal() is true (built by
     * addVerticalLine) is chosen; (4, 4) is a tie and looks for isHorizontal() false. When several
     * lines match, the last one in the list wins.
     */
    public void chooseLine(float distanceX, float distanceY) {

        if (this.selectedLine == null) {
            boolean haveLayoutScrollerLineData;
            //判断要滑动的边界线
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                haveLayoutScrollerLineData = true;
            } else {
                haveLayoutScrollerLineData = false;
            }
            Logger.log("haveLayoutScrollerLineData:" + haveLayoutScrollerLineData);
            for (BorderGuides lineItem : candidateLines) {
                if (lineItem.isHorizontal() == haveLayoutScrollerLineData) {
                    this.selectedLine = lineItem;
                }
            }

            // No hit line matched the drag direction, so fall back to the first one.
            if (this.selectedLine == null) {
                this.selectedLine = candidateLines.get(0);
            }
        }
    }

    @Override
    public boolean canDrag() {
        // True as soon as a touch has found at least one line, even before chooseLine has picked
        // one.
        return selectedLine != null || (candidateLines != null && candidateLines.size() != 0);
    }

    @Override
    public void reset() {
        // Clears the selection state of every view beside the dragged line, then rebuilds all
        // lines with the previous lineSize because the drag has moved the edges they were built
        // from.
        if (selectedLine != null) {
            if (selectedLine.getTopViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getTopViews()) {
                    jigsawInteractiveView.clearSelection();
                }
            }
            if (selectedLine.getBottomViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getBottomViews()) {
                    jigsawInteractiveView.clearSelection();
                }
            }
            if (selectedLine.getLeftViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getLeftViews()) {
                    jigsawInteractiveView.clearSelection();
                }
            }
            if (selectedLine.getRightViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getRightViews()) {
                    jigsawInteractiveView.clearSelection();
                }
            }
            collectItemsAt(lineSize);
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        chooseLine(distanceX, distanceY);

        // Rounded to whole pixels before clamping, e.g. 2.6 becomes 3 and -0.4 becomes 0.
        int x = Math.round(distanceX);
        int y = Math.round(distanceY);

        // clampX gets the offset already applied and may return a smaller step or 0; only a
        // nonzero step changes the offset and the views.
        int deltaX = selectedLine.clampX(offsetX, x, unitX, tableWidth, tableHeight);
        if (deltaX != 0) {
            offsetX += deltaX;
            //左右移动
            if (selectedLine.getLeftViews() != null) {
                // The same step goes to every view on a side, to left views through setMinSize and
                // to right views through setSelectedIndex.
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getLeftViews()) {
                    jigsawInteractiveView.setMinSize(deltaX);
                }
            }
            if (selectedLine.getRightViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getRightViews()) {
                    jigsawInteractiveView.setSelectedIndex(deltaX);
                }
            }
        }

        // The vertical part is handled the same way and independently, so one scroll event can
        // move both axes.
        int deltaY = selectedLine.clampY(offsetY, y, unitY, tableWidth, tableHeight);
        if (deltaY != 0) {
            offsetY += deltaY;
            //上下移动
            if (selectedLine.getTopViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getTopViews()) {
                    jigsawInteractiveView.setLayer(deltaY);
                }
            }

            if (selectedLine.getBottomViews() != null) {
                for (JigsawInteractiveView jigsawInteractiveView : selectedLine.getBottomViews()) {
                    jigsawInteractiveView.setPadding(deltaY);
                }
            }

        }

    }


    /**
     * 搜集所有布局相邻的border
     */
    @Override
    public List<BorderGuides> collectItemsAt(float lineSize) {
        // Stored so reset can rebuild with the same thickness.
        this.lineSize = lineSize;
        List<BorderGuides> verticalItems = new ArrayList<BorderGuides>();
        List<BorderGuides> horizontalItems = new ArrayList<BorderGuides>();
        // Each view contributes up to four strips, one per inner edge; a shared edge between two
        // neighbours is merged into one line by the add methods.
        for (JigsawInteractiveView itemView : photoViews) {
            RectF rectF = itemView.getJigsawItemData().getRectF();

            // View not measured yet: build the lines from the relative layout rect
            if (itemView.getView().getWidth() == 0 && itemView.getView().getHeight() == 0) {
                // left
                if (Math.round(rectF.left * tableWidth) > 1) {

                    // Unmeasured branch: a view whose width and height are both 0 has not been
                    // laid out, so edges come from the relative rect scaled by the table size.
                    // Example: left 0.5, tableWidth 1000, lineSize 10 gives a strip from 495 to
                    // 505.
                    RectF leftRectF = new RectF();
                    leftRectF.left = rectF.left * tableWidth - lineSize / 2;
                    leftRectF.right = rectF.left * tableWidth + lineSize / 2;
                    leftRectF.top = rectF.top * tableHeight;
                    leftRectF.bottom = rectF.bottom * tableHeight;
                    addVerticalLine(verticalItems, leftRectF, itemView, 4);
                }
                // top
                if (Math.round(rectF.top * tableHeight) > 1) {
                    RectF topRectF = new RectF();
                    topRectF.left = rectF.left * tableWidth;
                    topRectF.right = rectF.right * tableWidth;
                    topRectF.top = rectF.top * tableHeight - lineSize / 2;
                    topRectF.bottom = rectF.top * tableHeight + lineSize / 2;
                    addHorizontalLine(horizontalItems, topRectF, itemView, 2);
                }

                // right
                if (Math.round(rectF.right * tableWidth) < tableWidth - 1) {
                    RectF rightRectF = new RectF();
                    rightRectF.left = rectF.right * tableWidth - lineSize / 2;
                    rightRectF.right = rectF.right * tableWidth + lineSize / 2;
                    rightRectF.top = rectF.top * tableHeight;
                    rightRectF.bottom = rectF.bottom * tableHeight;
                    addVerticalLine(verticalItems, rightRectF, itemView, 3);
                }

                // bottom
                if (Math.round(rectF.bottom * tableHeight) < tableHeight - 1) {
                    RectF bottomRectF = new RectF();
                    bottomRectF.left = rectF.left * tableWidth;
                    bottomRectF.right = rectF.right * tableWidth;
                    bottomRectF.top = rectF.bottom * tableHeight - lineSize / 2;
                    bottomRectF.bottom = rectF.bottom * tableHeight + lineSize / 2;
                    addHorizontalLine(horizontalItems, bottomRectF, itemView, 1);
                }
            } else {
                // left
                if (Math.round(rectF.left * tableWidth) > 1) {
                    // Measured branch: the view's own pixel bounds replace the scaled rect, with
                    // the strip again centred on the edge and lineSize wide.
                    RectF leftRectF = new RectF();
                    leftRectF.left = itemView.getView().getLeft() - lineSize / 2;
                    leftRectF.right = leftRectF.left + lineSize;
                    leftRectF.top = itemView.getView().getTop();
                    leftRectF.bottom = itemView.getView().getBottom();
                    addVerticalLine(verticalItems, leftRectF, itemView, 4);
                }
                // top
                if (Math.round(rectF.top * tableHeight) > 1) {
                    RectF topRectF = new RectF();
                    topRectF.left = itemView.getView().getLeft();
                    topRectF.right = itemView.getView().getRight();
                    topRectF.top = itemView.getView().getTop() - lineSize / 2;
                    topRectF.bottom = topRectF.top + lineSize;
                    addHorizontalLine(horizontalItems, topRectF, itemView, 2);
                }

                // right
                if (Math.round(rectF.right * tableWidth) < tableWidth - 1) {
                    RectF rightRectF = new RectF();
                    rightRectF.left = itemView.getView().getRight() - lineSize / 2;
                    rightRectF.right = rightRectF.left + lineSize;
                    rightRectF.top = itemView.getView().getTop();
                    rightRectF.bottom = itemView.getView().getBottom();
                    addVerticalLine(verticalItems, rightRectF, itemView, 3);
                }

                // bottom
                if (Math.round(rectF.bottom * tableHeight) < tableHeight - 1) {
                    RectF bottomRectF = new RectF();
                    bottomRectF.left = itemView.getView().getLeft();
                    bottomRectF.right = itemView.getView().getRight();
                    bottomRectF.top = itemView.getView().getBottom() - lineSize / 2;
                    bottomRectF.bottom = bottomRectF.top + lineSize;
                    addHorizontalLine(horizontalItems, bottomRectF, itemView, 1);
                }
            }
        }
        // Vertical-edge lines stay ahead of horizontal-edge ones in the returned list.
        verticalItems.addAll(horizontalItems);
        lines = verticalItems;
        if (scrollerLineView != null) {
            scrollerLineView.setScrollerLineList(lines);
        }
        return verticalItems;
    }

    /**
     * Merges the strip into the first existing line whose first strip has a left edge within 1
     * pixel after rounding, else starts a new line marked horizontal true. Example: an existing
     * left of 494.6 rounds to 495 and a new 495.8 to 496, so they merge. Code 3 (the view's right
     * edge) puts the view on the line's left side, code 4 (its left edge) on the right side, so
     * two neighbours share one line.
     */
    protected void addVerticalLine(List<BorderGuides> items, RectF rectF, JigsawInteractiveView view, int orientation) {

        BorderGuides item = null;
        boolean find = false;
        for (BorderGuides existItem : items) {
            RectF lineRect = existItem.getRects().get(0);
            // Only the line's first strip is compared, so later strips added to it do not widen
            // the match range.
            if (Math.round(lineRect.left) >= Math.round(rectF.left) - 1 && Math.round(lineRect.left) <= Math.round(rectF.left) + 1) {
                item = existItem;
                item.addRect(rectF);
                find = true;
                break;
            }
        }
        if (!find) {
            item = createItem();
            item.setHorizontal(true);
            item.addRect(rectF);
            items.add(item);
        }
        if (orientation == 3) {
            item.addLeftView(view);
        } else if (orientation == 4) {
            item.addRightView(view);
        }
    }

    /**
     * Groups by rounded top edge within 1 pixel, the same way, with new lines marked horizontal
     * false. Code 1 (the view's bottom edge) puts it among top views and code 2 (its top edge)
     * among bottom views.
     */
    protected void addHorizontalLine(List<BorderGuides> items, RectF rectF, JigsawInteractiveView view, int orientation) {

        BorderGuides item = null;
        boolean find = false;
        for (BorderGuides existItem : items) {
            RectF lineRect = existItem.getRects().get(0);
            if (Math.round(lineRect.top) >= Math.round(rectF.top) - 1 && Math.round(lineRect.top) <= Math.round(rectF.top) + 1) {
                item = existItem;
                item.addRect(rectF);
                find = true;
                break;
            }
        }
        if (!find) {
            item = createItem();
            item.setHorizontal(false);
            item.addRect(rectF);
            items.add(item);
        }
        if (orientation == 1) {
            item.addTopView(view);
        } else if (orientation == 2) {
            item.addBottomView(view);
        }
    }

    /**
     * Protected and non-final, so a subclass can supply its own BorderGuides subclass for every
     * new line.
     */
    protected BorderGuides createItem() {
        return new BorderGuides();
    }
}
