/*
 * Builds draggable border guides around each photo in a free-form jigsaw layout and decides
 * whether a proposed drag of a guide may go ahead. collectItemsAt turns every photo view into four
 * thin rectangles, one per edge, and wraps each in a ScrollerLineItem that records which photo
 * lies on the far side of that line. Items take the layout type last given to setLayoutType. Their
 * clampX and clampY either pass a drag delta through whole or return 0 to block it. FreeRectF
 * keeps a line's centre and far edge alongside its touch bounds.
 */
package us.renbenix.april.module.layout.impl;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.data.BorderGuides;
import us.renbenix.common.log.Logger;

public class FreeLayoutPhotoScrollerLine extends LayoutPhotoScrollerLine {

    /**
     * Copied into every item by createItem, so it must be set before collectItemsAt for new items
     * to carry it; items built earlier keep the value they were given. While it is null, no
     * apectresizable checks run.
     */
    private JigsawData.JigsawLayoutType layoutType;

    public FreeLayoutPhotoScrollerLine(Context context, List<JigsawInteractiveView> photoViews, int tableWidth, int tableHeight) {
        super(context, photoViews, tableWidth, tableHeight);
    }

    public void setLayoutType(JigsawData.JigsawLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public List<BorderGuides> collectItemsAt(float lineSize) {
        // Stored before the loop; the edge rectangles below are all lineSize thick, centred on the
        // photo edge.
        this.lineSize = lineSize;
        List<BorderGuides> verticalItems = new ArrayList<BorderGuides>();
        List<BorderGuides> horizontalItems = new ArrayList<BorderGuides>();
        // Each photo yields four separate items, one per edge, each holding a single rect and a
        // single view; lines shared by neighbouring photos are not merged here.
        for (JigsawInteractiveView itemView : photoViews) {
            RectF rectF = itemView.getJigsawItemData().getRectF();
            Logger.log("asyncTranlsationMargin:" + itemView.getView().getLeft() + ":" + itemView.getView().getTop() + ":" + itemView.getView().getRight() + ":" + itemView.getView().getBottom());
            // View not measured yet: build the lines from the relative layout rect
            if (itemView.getView().getWidth() == 0 && itemView.getView().getHeight() == 0) {
                //left
                FreeRectF leftRectF = new FreeRectF();
                leftRectF.left = rectF.left * tableWidth - lineSize / 2;
                leftRectF.right = rectF.left * tableWidth + lineSize / 2;
                leftRectF.top = rectF.top * tableHeight;
                leftRectF.bottom = rectF.bottom * tableHeight;

                leftRectF.setCenterY((leftRectF.top + leftRectF.bottom) * 0.5f);
                leftRectF.setCenterX((leftRectF.left + leftRectF.right) * 0.5f);
                leftRectF.setBottom(leftRectF.bottom);
                leftRectF.setRight(leftRectF.right);
                // Orientation 4 marks a left edge, so the photo is registered as lying to the
                // right of this line.
                addVerticalLine(verticalItems, leftRectF, itemView, 4);

                //top
                FreeRectF topRectF = new FreeRectF();
                topRectF.left = rectF.left * tableWidth;
                topRectF.right = rectF.right * tableWidth;
                topRectF.top = rectF.top * tableHeight - lineSize / 2;
                topRectF.bottom = rectF.top * tableHeight + lineSize / 2;

                topRectF.setCenterY((topRectF.top + topRectF.bottom) * 0.5f);
                topRectF.setCenterX((topRectF.left + topRectF.right) * 0.5f);
                topRectF.setBottom(topRectF.bottom);
                topRectF.setRight(topRectF.right);
                // Orientation 2 marks a top edge, so the photo lies below this line.
                addHorizontalLine(horizontalItems, topRectF, itemView, 2);

                //right
                FreeRectF rightRectF = new FreeRectF();
                rightRectF.left = rectF.right * tableWidth - lineSize / 2;
                rightRectF.right = rectF.right * tableWidth + lineSize / 2;
                rightRectF.top = rectF.top * tableHeight;
                rightRectF.bottom = rectF.bottom * tableHeight;

                rightRectF.setCenterY((rightRectF.top + rightRectF.bottom) * 0.5f);
                rightRectF.setCenterX((rightRectF.left + rightRectF.right) * 0.5f);
                rightRectF.setBottom(rightRectF.bottom);
                rightRectF.setRight(rightRectF.right);
                addVerticalLine(verticalItems, rightRectF, itemView, 3);

                //bottom
                FreeRectF bottomRectF = new FreeRectF();
                bottomRectF.left = rectF.left * tableWidth;
                bottomRectF.right = rectF.right * tableWidth;
                bottomRectF.top = rectF.bottom * tableHeight - lineSize / 2;
                bottomRectF.bottom = rectF.bottom * tableHeight + lineSize / 2;

                bottomRectF.setCenterY((bottomRectF.top + bottomRectF.bottom) * 0.5f);
                bottomRectF.setCenterX((bottomRectF.left + bottomRectF.right) * 0.5f);
                bottomRectF.setBottom(bottomRectF.bottom);
                bottomRectF.setRight(bottomRectF.right);
                addHorizontalLine(horizontalItems, bottomRectF, itemView, 1);
            } else {
                // Lines from the measured view bounds, touch areas kept inside the table
                //left line
                FreeRectF leftRectF = new FreeRectF();
                //left
                leftRectF.left = itemView.getView().getLeft() - lineSize / 2;
                // The centre works out to the view's left edge and is taken before clamping, so
                // the drag checks still measure from the true edge. With left 0 and lineSize 20,
                // left becomes -10 and the centre 0; the clamp then gives a strip from 0 to 20.
                leftRectF.setCenterX((2 * leftRectF.left + lineSize) * 0.5f);
                if (leftRectF.left < 0) leftRectF.left = 0;
                // The width is rebuilt from the clamped left, so the touch strip stays lineSize
                // wide while lying fully inside the table.
                leftRectF.right = leftRectF.left + lineSize;
                //top
                leftRectF.top = itemView.getView().getTop();
                leftRectF.bottom = itemView.getView().getBottom();
                leftRectF.setCenterY((leftRectF.top + leftRectF.bottom) * 0.5f);
                leftRectF.setBottom(leftRectF.bottom);
                leftRectF.setRight(leftRectF.right);
                addVerticalLine(verticalItems, leftRectF, itemView, 4);

                //top line
                FreeRectF topRectF = new FreeRectF();
                topRectF.left = itemView.getView().getLeft();
                topRectF.right = itemView.getView().getRight();
                topRectF.setCenterX((topRectF.left + topRectF.right) * 0.5f);
                //top
                topRectF.top = itemView.getView().getTop() - lineSize / 2;
                // As for the left line, the centre equals the view's top edge and is fixed before
                // the strip is pushed down to 0.
                topRectF.setCenterY((2 * topRectF.top + lineSize) * 0.5f);
                if (topRectF.top < 0) topRectF.top = 0;
                topRectF.bottom = topRectF.top + lineSize;
                topRectF.setBottom(topRectF.bottom);
                topRectF.setRight(topRectF.right);
                addHorizontalLine(horizontalItems, topRectF, itemView, 2);

                //right line
                FreeRectF rightRectF = new FreeRectF();
                rightRectF.left = itemView.getView().getRight() - lineSize / 2;
                rightRectF.right = rightRectF.left + lineSize;
                rightRectF.setCenterX((rightRectF.left + rightRectF.right) * 0.5f);
                // A strip past the table's right side is shifted back inside rather than cut. With
                // tableWidth 1080, right edge 1080 and lineSize 20, the strip moves from
                // 1070..1090 to 1060..1080 while the centre stays 1080.
                if (rightRectF.right > tableWidth) {
                    rightRectF.right = tableWidth;
                    rightRectF.left = rightRectF.right - lineSize;
                }
                rightRectF.top = itemView.getView().getTop();
                rightRectF.bottom = itemView.getView().getBottom();
                rightRectF.setCenterY((rightRectF.top + rightRectF.bottom) * 0.5f);
                rightRectF.setBottom(rightRectF.bottom);
                // The stored far edge uses the unclamped value, 1090 in the example above, unlike
                // the left line, which stores its clamped right.
                rightRectF.setRight(itemView.getView().getRight() + lineSize / 2);
                addVerticalLine(verticalItems, rightRectF, itemView, 3);

                //Bottom line
                FreeRectF bottomRectF = new FreeRectF();
                bottomRectF.left = itemView.getView().getLeft();
                bottomRectF.right = itemView.getView().getRight();

                bottomRectF.setCenterX((bottomRectF.left + bottomRectF.right) * 0.5f);
                bottomRectF.setRight(bottomRectF.right);
                bottomRectF.top = itemView.getView().getBottom() - lineSize / 2;
                bottomRectF.bottom = bottomRectF.top + lineSize;
                bottomRectF.setCenterY((bottomRectF.top + bottomRectF.bottom) * 0.5f);
                if (bottomRectF.bottom > tableHeight) {
                    bottomRectF.bottom = tableHeight;
                    bottomRectF.top = bottomRectF.bottom - lineSize;
                }
                // As with the right line, the stored bottom ignores the clamp applied just above.
                bottomRectF.setBottom(itemView.getView().getBottom() + lineSize / 2);
                addHorizontalLine(horizontalItems, bottomRectF, itemView, 1);

            }
        }
        // Vertical items come first in the result, followed by the horizontal ones; the same list
        // is kept in lines.
        verticalItems.addAll(horizontalItems);
        lines = verticalItems;
        return verticalItems;
    }


    @Override
    protected void addHorizontalLine(List<BorderGuides> items, RectF rectF, JigsawInteractiveView view, int orientation) {
        BorderGuides item = createItem();
        item.setHorizontal(false);
        item.addRect(rectF);
        items.add(item);
        if (orientation == 1) {
            item.addTopView(view);
        } else if (orientation == 2) {
            item.addBottomView(view);
        }
    }

    @Override
    protected void addVerticalLine(List<BorderGuides> items, RectF rectF, JigsawInteractiveView view, int orientation) {
        BorderGuides item = createItem();
        item.setHorizontal(true);
        item.addRect(rectF);
        items.add(item);
        if (orientation == 3) {
            item.addLeftView(view);
        } else if (orientation == 4) {
            item.addRightView(view);
        }
    }

    @Override
    protected BorderGuides createItem() {
        // Each item gets the layout type current at creation time.
        BorderGuides item = new ScrollerLineItem();
        ((ScrollerLineItem) item).setLayoutType(layoutType);
        return item;
    }

    public static class ScrollerLineItem extends BorderGuides {

        private JigsawData.JigsawLayoutType layoutType;

        public void setLayoutType(JigsawData.JigsawLayoutType layoutType) {
            this.layoutType = layoutType;
        }

        @Override
        public int clampX(int offsetX, int deltaX, float collSize, int width, int height) {
            if (horizontal) {
                FreeRectF lineRectF = (FreeRectF) rects.get(0);
                float lineLeft = lineRectF.getCenterX() + offsetX + deltaX;

                if (leftViews != null) {
                    for (JigsawInteractiveView itemView : leftViews) {
                        if (lineLeft < itemView.getView().getLeft() + collSize) {
                            return 0;
                        }
                    }

                    //add scaletype is apectresizable
                    if (layoutType == JigsawData.JigsawLayoutType.apectresizable && (lineRectF.getBottom() + offsetX + deltaX) > height) {
                        return 0;
                    }

                } else {
                    // With no photo on the left, the line may go as far as the table's left side
                    // but not past it.
                    if (lineLeft < 0) {
                        return 0;
                    }
                }

                if (rightViews != null) {
                    for (JigsawInteractiveView itemView : rightViews) {
                        if (lineLeft > itemView.getView().getRight() - collSize) {
                            return 0;
                        }
                    }
                    //add scaletype is apectresizable
                    if (layoutType == JigsawData.JigsawLayoutType.apectresizable && ((deltaX + offsetX) <= 0)) {
                        if ((lineRectF.getBottom() + Math.abs(deltaX + offsetX)) > height)
                            return 0;
                    }
                } else {
                    if (lineLeft > width) {
                        return 0;
                    }
                }
            }
            return deltaX;
        }

        @Override
        public int clampY(int offsetY, int deltaY, float collSize, int width, int height) {
            if (!horizontal) {
                FreeRectF lineRectF = (FreeRectF) rects.get(0);
                float lineTop = lineRectF.getCenterY() + offsetY + deltaY;
                if (topViews != null) {
                    for (JigsawInteractiveView itemView : topViews) {
                        if (lineTop < (itemView.getView().getTop() + collSize)) {
                            return 0;
                        }
                    }
                    //add scaletype is apectresizable
                    if (layoutType == JigsawData.JigsawLayoutType.apectresizable && ((lineRectF.getRight() + offsetY + deltaY) >= width)) {
                        return 0;
                    }
                    // This bound against height is only checked when the line has photos above it.
                    if (lineTop > height) {
                        return 0;
                    }
                }

                if (bottomViews != null) {
                    for (JigsawInteractiveView itemView : bottomViews) {
                        if (lineTop > (itemView.getView().getBottom() - collSize)) {
                            return 0;
                        }
                    }
                    if (lineTop < 0) {
                        return 0;
                    }

                    //add scaletype is apectresizable
                    if (layoutType == JigsawData.JigsawLayoutType.apectresizable) {
                        // Each photo below must keep its right side within width after widening by
                        // -deltaY; one failure blocks the whole move.
                        for (JigsawInteractiveView itemView : bottomViews) {
                            //如果右边越界,则不允许y轴滑动
                            if ((itemView.getView().getRight() + (-deltaY)) > width) {
                                return 0;
                            }
                        }
                    }
                }
            }
            return deltaY;
        }

    }

    /**
     * Plain RectF bounds hold the touch strip; the extra fields hold the line's centre and far
     * edges, which the drag checks read. getRight and getBottom return the stored values, not the
     * rect's own right and bottom.
     */
    public static class FreeRectF extends RectF {

        private float centerX;

        private float centerY;

        private float lineRight;

        private float lineBottom;

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getBottom() {
            return lineBottom;
        }

        public void setBottom(float bottom) {
            this.lineBottom = bottom;
        }

        public float getRight() {
            return lineRight;
        }

        public void setRight(float right) {
            this.lineRight = right;
        }


        /**
         * Unparcelling builds plain RectF objects, so only the four edges come back and the centre
         * and line fields are not restored.
         */
        public static final Parcelable.Creator<RectF> CREATOR = new Parcelable.Creator() {
            public RectF createFromParcel(Parcel in) {
                return readRect(in);
            }

            public RectF[] newArray(int size) {
                return newRectArray(size);
            }

            public RectF readRect(Parcel in) {
                RectF r = new RectF();
                r.readFromParcel(in);
                return r;
            }

            public RectF[] newRectArray(int size) {
                return new RectF[size];
            }
        };

    }


}
