/*
 * Coordinates snapping of a dragged frame, sticker or watermark to the other items in a jigsaw
 * table. Each draggable gets the same SnapListener. At drag start, onAlign gathers the drag region
 * and the other items' rects in table coordinates, hands them to AlignSnapper and shows the
 * align-lines overlay. onMove forwards drag deltas, and onReset clears the candidates and lines.
 * The snapper answers through the AlignListener, which moves the item by translation (clamped to
 * its parent for frames) and feeds the new rect back as the snapper's target. Every SnapListener
 * event is also passed to the optional parent callback. setTableView must be called before any
 * drag.
 */
package us.renbenix.april.module.edit.tools.align;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.data.align.AlignListener;
import us.renbenix.april.module.jigsaw.data.align.GridLayout;
import us.renbenix.april.module.jigsaw.data.align.SnapListener;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.FrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.TableAlignLinesView;

public class AlignController {
    /**
     * All bound FrameImageViews, fixed or not; each serves as a snap target, or as the drag region
     * when it is the dragged item.
     */
    private List<FrameImageView> mFrameViewList;
    private WaterMarkView mWaterMarkView;
    private TableAlignLinesView mAlignLinesView;
    private JigsawPhotoTableView mTableView;
    private SnapListener mItemDragListener;
    private SnapListener mParentItemDragListener;
    private AlignSnapper mSnapper;
    /**
     * Item of the current drag. It is set in onAlign, used by the move and clamp methods, and not
     * cleared when a drag ends.
     */
    private AlignDragItem mDragItem;
    private AlignListener mListener;

    private Rect mDragRect = new Rect();
    private Rect mDragRegin = new Rect();
    private Rect mVisualRect = new Rect();
    private List<Rect> mTouchableRectList = new ArrayList<>();
    private Rect mGlobalRect = new Rect();
    /**
     * Negatives of the table's global left and top, set in onAlign to turn screen rects into
     * table-local ones.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    /**
     * True for poster icons and watermarks; these move without clamping.
     */
    private boolean mIsFreeSticker = false;

    public AlignController(Context context) {
        mSnapper = new AlignSnapper(context);
        mFrameViewList = new ArrayList<>();
        mItemDragListener = new SnapListener() {
            @Override
            public void onAlign(AlignDragItem srcItem) {
                mDragItem = srcItem;
                mIsFreeSticker = (srcItem instanceof JigsawPosterIconFrame) ||
                        (srcItem instanceof WaterMarkView);
                // free stickers snap by their center only
                mSnapper.setAlignMode(!mIsFreeSticker ? 1 : 0);
                mTouchableRectList.clear();
                // Example: a table whose visible rect starts at screen (0, 200) gives offsets (0,
                // -200), so a frame rect with top 300 moves to top 100.
                mTableView.getGlobalVisibleRect(mGlobalRect, null);
                mOffsetX = -mGlobalRect.left;
                mOffsetY = -mGlobalRect.top;
                for (FrameImageView frameView : mFrameViewList) {
                    Rect rect = new Rect();
                    frameView.updateDragRect(rect);
                    // Only draggable frames are shifted; the other rects are kept as
                    // updateDragRect filled them.
                    if (frameView.canDrag()) {
                        rect.offset(mOffsetX, mOffsetY);
                    }
                    // The dragged frame becomes the drag region instead of a target, so it cannot
                    // snap to itself. If the source is neither among the frames nor the watermark,
                    // mDragRegin keeps its previous value.
                    if (frameView != srcItem) {
                        mTouchableRectList.add(rect);
                    } else {
                        mDragRegin = rect;
                    }
                }

                if (mWaterMarkView != null && !mWaterMarkView.isMarkListEmpty()) {
                    mTouchableRectList.addAll(mWaterMarkView.getAllItemRect());
                    if (srcItem instanceof WaterMarkView) {
                        mDragRegin = ((WaterMarkView) srcItem).getCurrentRect();
                        // List.remove uses Rect.equals, so the first target with the same
                        // coordinates as the current watermark item is dropped.
                        mTouchableRectList.remove(mDragRegin);
                    }
                }

                mVisualRect = new Rect(
                        0,
                        0,
                        mTableView.getVisualWidth(),
                        mTableView.getVisualHeight()
                );
                ScreenUtil.offsetRect(mVisualRect);
                // From here on, only the list returned for the visual rect is passed to the grid
                // and the snapper.
                mTouchableRectList = ScreenUtil.filterIntersecting(mVisualRect, mTouchableRectList);
                GridLayout gridLayout = new GridLayout(mTouchableRectList, mDragRegin, mVisualRect, mOffsetX, mOffsetY);
                // The table view's width and height become the length of the drawn align lines.
                mSnapper.setTargets(gridLayout, mTableView.getTableViewWidth(), mTableView.getTableViewHeight());
                showAlignLines();
                if (mParentItemDragListener != null) {
                    mParentItemDragListener.onAlign(srcItem);
                }
            }

            @Override
            public void onMove(float cx, float cy) {
                // Passed to the snapper as its dx and dy, which it treats as the deltas of this
                // event.
                mSnapper.onDrag(cx, cy);
                if (mParentItemDragListener != null) {
                    mParentItemDragListener.onMove(cx, cy);
                }
            }

            @Override
            public void onReset() {
                // Clearing the candidates also unlocks both axes for the next drag; the item is
                // told that alignment ended only after the lines are removed.
                mSnapper.clearCandidates();
                mAlignLinesView.clearAllLines();
                hideAlignLines();
                if (mDragItem != null) {
                    mDragItem.onAlignFinished();
                }
                if (mParentItemDragListener != null) {
                    mParentItemDragListener.onReset();
                }
            }
        };
        mListener = new AlignListener() {
            @Override
            public void onAlignSuck(AlignSuckData data) {
                if (data != null) {
                    // Draws the line first, then moves the item so that its hit edge or center
                    // lands on the snapped coordinate.
                    mAlignLinesView.setAlignLine(data);
                    applyAlignHit(data);
                }
            }

            @Override
            public void onSeekProgress(float cx, boolean horizontal) {
                // No snap, so the item moves by the raw delta on the given axis.
                if (horizontal) {
                    moveHorizontal(cx);
                } else {
                    moveVertical(cx);
                }
            }

            @Override
            public void onSnapChanged(boolean horizontal, float cx) {
                // A snap was broken: this axis's line is cleared and the item is pushed by the
                // snapper's stick distance.
                mAlignLinesView.clearLine(horizontal);
                if (horizontal) {
                    moveHorizontal(cx);
                } else {
                    moveVertical(cx);
                }
            }
        };
        mSnapper.setListener(mListener);
        mAlignLinesView = new TableAlignLinesView(context);
    }

    public void setCallback(SnapListener cb) {
        mParentItemDragListener = cb;
    }

    public void setTableView(JigsawPhotoTableView view) {
        mTableView = view;
    }

    public void bindFrameViews(List<JigsawItemView> frameViewList) {
        mFrameViewList.clear();
        for (JigsawItemView itemView : frameViewList) {
            View view = itemView.getView();
            if (view instanceof FrameImageView) {
                FrameImageView frame = (FrameImageView) view;
                // Fixed frames get no drag listener but are still added, so they act as snap
                // targets.
                if (!frame.getIsViewFixed()) {
                    frame.setItemDragListener(mItemDragListener);
                }
                mFrameViewList.add(frame);
            }
        }

    }

    public void setWatermarkView(WaterMarkView view) {
        mWaterMarkView = view;
        // The watermark shares the frames' listener; a null view throws NullPointerException here.
        mWaterMarkView.setItemDragListener(mItemDragListener);
    }

    private void showAlignLines() {
        // Removing first keeps addView from throwing, since ViewGroup.addView fails when the child
        // already has a parent; removing a view that is not a child does nothing.
        mTableView.removeView(mAlignLinesView);
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mTableView.addView(mAlignLinesView, lineParams);
    }

    private void hideAlignLines() {
        mTableView.removeView(mAlignLinesView);
    }

    private void moveHorizontal(float cx) {
        float tx = 0.0f;
        if (mIsFreeSticker) {
            tx = mDragItem.getDragItem_TransX() + cx;
        } else {
            tx = clampX(cx);
        }
        // The int cast drops any fraction, so 12.7 becomes 12.
        mDragItem.setDragItem_TransX((int) tx);
        mDragItem.updateDragRect(mDragRect);
        // Feeds the moved rect back so the next distances are measured from here; for frames the
        // snapper also shifts it by its stored offsets.
        mSnapper.updateHorizontalTarget(mDragRect, !mIsFreeSticker);
    }

    private void moveVertical(float cy) {
        float ty = 0.0f;
        if (mIsFreeSticker) {
            ty = mDragItem.getDragItem_TransY() + cy;
        } else {
            ty = clampY(cy);
        }
        mDragItem.setDragItem_TransY((int) ty);
        mDragItem.updateDragRect(mDragRect);
        mSnapper.updateVerticalTarget(mDragRect, !mIsFreeSticker);
    }

    /**
     * Returns a translation that keeps the item inside its FrameLayout parent; any other parent
     * type throws ClassCastException. Example: parent width 1000, initial left 100, width 300,
     * current left 650, cx 100. The right edge would be at 1050, so it returns 1000 - 400 = 600,
     * which puts the right edge at 1000 taking position as initial left plus translation.
     */
    private float clampX(float cx) {
        float left = mDragItem.getDragItem_CurrentLeft() + cx;
        float right = left + mDragItem.getDragItem_Width();
        float maxWidth = ((FrameLayout) ((View) mDragItem).getParent()).getWidth();
        if (left < 0) {
            return -mDragItem.getDragItem_InitLeft();
        } else if (right > maxWidth) {
            return maxWidth - (mDragItem.getDragItem_InitLeft() + mDragItem.getDragItem_Width());
        } else {
            return mDragItem.getDragItem_TransX() + cx;
        }
    }

    private float clampY(float cy) {
        float top = mDragItem.getDragITem_CurrentTop() + cy;
        float bottom = top + mDragItem.getDragItem_Height();
        float maxHeight = ((FrameLayout) ((View) mDragItem).getParent()).getHeight();
        // Past the top, -initTop puts the top at 0; past the bottom, the returned value brings the
        // item's bottom to the parent's height.
        if (top < 0) {
            return -mDragItem.getDragItem_InitTop();
        } else if (bottom > maxHeight) {
            return maxHeight - (mDragItem.getDragItem_InitTop() + mDragItem.getDragItem_Height());
        } else {
            return mDragItem.getDragItem_TransY() + cy;
        }
    }

    /**
     * Turns a snap into a move delta: the distance from the hit edge or center to the snapped
     * position. Example: left 120, width 200, CenterX hit at 230 gives center 220 and delta 10. An
     * unmatched hit type leaves delta at 0, which still refreshes the snapper's target.
     */
    private void applyAlignHit(AlignSuckData data) {
        AlignSuckData.HitType hit = data.getHitType();
        int position = data.getPosition();
        boolean horizontal = data.isHorizontal();
        float delta = 0;
        if (horizontal) {
            float current = mDragItem.getDragItem_CurrentLeft();
            switch (hit) {
                case Left:
                    delta = position - current;
                    break;
                case CenterX:
                    current += mDragItem.getDragItem_Width() * 0.5f;
                    delta = position - current;
                    break;
                case Right:
                    current += mDragItem.getDragItem_Width();
                    delta = position - current;
                    break;
                default:
                    break;
            }
            moveHorizontal(delta);

        } else {
            float current = mDragItem.getDragITem_CurrentTop();
            switch (hit) {
                case Top:
                    delta = position - current;
                    break;
                case CenterY:
                    current += mDragItem.getDragItem_Height() * 0.5f;
                    delta = position - current;
                    break;
                case Bottom:
                    current += mDragItem.getDragItem_Height();
                    delta = position - current;
                    break;
                default:
                    break;
            }
            moveVertical(delta);
        }
    }
}
