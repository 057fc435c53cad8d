/*
 * Lets the user drag one puzzle cell onto another to swap them. startSwap records the screen
 * rectangles of the cells, lays a scaled, faded bitmap copy of the dragged cell over it and hides
 * the original. onMove then moves the copy within the table bounds and highlights the cell under
 * the finger. endSwap either animates the copy back when no target was found, or swaps the two
 * cells' layout data and reloads the whole table. The drag state fields are shared across these
 * three calls, which must come in that order, and reset clears most of them after each gesture.
 */
package us.renbenix.april.module.jigsaw.swap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.util.AnimationHelper;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.common.log.Logger;

/**
 * 交换控制器
 */
public class SwapController implements SwapHandler {

    /**
     * Scale and alpha given to the floating copy while dragging; animateBack animates from these
     * values back to 1.
     */
    private static final float DRAG_ITEM_SCALE = 1.2F;
    private static final float DRAG_ITEM_ALPHA = 0.5F;

    /**
     * All swappable cells; candidateItems is a per-drag copy of them and itemRects holds their
     * on-screen rectangles, both rebuilt by each startSwap.
     */
    private List<SwapItem> items;
    private List<SwapItem> candidateItems;

    private List<Rect> itemRects;
    /**
     * Screen rectangle of the current target, used in onMove to tell when the finger leaves it;
     * dragViewRect is the dragged cell's rectangle, the place the copy returns to.
     */
    private Rect targetRect;
    private Rect dragViewRect;

    private Context context;
    private JigsawTouchTableView tableView;

    /**
     * Cell currently under the finger (null when none) and the cell being dragged; a non-null
     * swapItem marks a drag in progress.
     */
    private SwapItem targetItem;
    private SwapItem swapItem;
    private View dragView;
    private ImageView floatView;
    private SwapCallback callback;

    /**
     * Raw screen coordinates; lastX and lastY are the reference point for the next move delta, and
     * moveView may shift them when it clamps.
     */
    private float startRawX;
    private float startRawY;
    private float lastX;
    private float lastY;
    /**
     * Position of the dragged cell relative to the table, in pixels, used as the initial
     * translation of the floating copy.
     */
    private int offsetX;
    private int offsetY;
    /**
     * True only while the return animation runs; startSwap refuses to begin and isIdle reports
     * false meanwhile.
     */
    private boolean animating;

    public SwapController(List<SwapItem> items, JigsawTouchTableView tableView, Context context) {
        this.items = items;
        this.tableView = tableView;
        this.context = context;
        itemRects = new ArrayList<>();
        candidateItems = new ArrayList<>();
    }

    /**
     * Clears the per-gesture state at the end of endSwap. dragView and dragViewRect stay set,
     * because the return animation's end listener still uses dragView after this has run.
     */
    private void reset() {
        targetItem = null;
        targetRect = null;
        floatView = null;
        swapItem = null;
        startRawX = 0;
        startRawY = 0;
        lastX = 0;
        lastY = 0;
    }

    @Override
    public void startSwap(SwapItem item, MotionEvent event) {
        // Swapping needs at least two groups in the table; with one or none the gesture is
        // ignored.
        if (tableView.getJigsawViewGroupList().size() <= 1) {
            return;
        }

        // A second start during the return animation or during an unfinished drag is ignored, so
        // swapItem stays the cell of the first gesture.
        if (animating || swapItem != null) {
            return;
        }
        if (callback != null) {
            callback.onSwapStart();
        }
        swapItem = item;
        dragView = item.getView();
        candidateItems.clear();
        candidateItems.addAll(items);
        candidateItems.remove(dragView);

        //记录所有子项在屏幕上的可见区域
        itemRects.clear();
        // itemRects is filled in the same order as items, one rectangle per cell.
        final int itemCount = items.size();
        for (int index = 0; index < itemCount; index++) {
            View itemView = items.get(index).getView();
            Rect itemRect = new Rect();
            itemView.getGlobalVisibleRect(itemRect);
            itemRects.add(itemRect);
        }
        // Removes the first rectangle equal to the dragged cell's visible area.
        Rect visibleRect = ScreenUtil.getVisibleRect(dragView);
        itemRects.remove(visibleRect);

        showFloatingView();
        // Start and last point both begin at the touch-down position, so the first onMove delta is
        // measured from it.
        startRawX = event.getRawX();
        startRawY = event.getRawY();

        lastX = startRawX;
        lastY = startRawY;
    }

    private void showFloatingView() {
        // Draws the dragged cell into a bitmap and adds it to the table at the cell's size, so the
        // user moves a picture while the real cell stays in place.
        Bitmap cache = LayoutParamsFactory.getViewBitmap(dragView);
        floatView = new ImageView(context);
        floatView.setImageBitmap(cache);

        tableView.addView(floatView, dragView.getWidth(), dragView.getHeight());

        dragViewRect = new Rect();
        dragView.getGlobalVisibleRect(dragViewRect);

        Rect tableViewRect = new Rect();
        tableView.getGlobalVisibleRect(tableViewRect);

        // Converts the cell's screen position into the table's coordinates, e.g. cell top 300 and
        // table top 100 give offsetY 200, so the copy starts exactly over the cell.
        offsetY = dragViewRect.top - tableViewRect.top;
        offsetX = dragViewRect.left - tableViewRect.left;
        floatView.setTranslationY(offsetY);
        floatView.setTranslationX(offsetX);

        AnimationHelper.animateScaleAlpha(floatView, DRAG_ITEM_SCALE, DRAG_ITEM_ALPHA);
        // The original is made invisible rather than removed, so the layout keeps its slot; the
        // return animation restores alpha 1.
        dragView.setAlpha(0F);

        // Hides the selection highlight so it can be shown on a drop target instead.
        tableView.getSelectedViewManager().hideSelected();
    }

    @Override
    public void endSwap(MotionEvent event) {
        // Without a prior startSwap there is nothing to finish, and the callback is not told of an
        // end in that case.
        if (floatView == null || swapItem == null) {
            Logger.debug("时序问题，没有调用swapStart就调用swapView了");
            return;
        }

        if (callback != null) {
            callback.onSwapEnd();
        }
        // No target: the copy flies back and the previous selection is restored.
        if (targetItem == null) {
            Logger.debug("mSwapView is null, no swap");
            animateBack(event);
            tableView.getSelectedViewManager().resetSelected(true);
            tableView.reselectCurrentPhoto();
        } else {
            int tableViewWidth = tableView.getTableViewWidth();
            int tableViewHeight = tableView.getTableViewHeight();
            //交换拼图中间数据list的位置
            List<JigsawItemView> jigsawItemViewList = tableView.getJigsawItemViewList();
            // Positions of the two cells in the table's view list, used as indices into the data
            // list built next.
            int selectedSquareIndex = jigsawItemViewList.indexOf(swapItem.getView());
            int targetIndex = jigsawItemViewList.indexOf(targetItem.getView());

            // Builds a full data snapshot of the current table, which is edited below and then
            // passed to loadJigsaw.
            JigsawData data = JigsawDataTools.buildJigsawData(tableView, tableViewWidth, tableViewHeight, ImageCacheManager.getInstance().getLargeMap(), ImageCacheManager.getInstance().getLargeMap());
            JigsawData.JigsawItemData selectedSquareData = data.getJigsawItemDataList().get(selectedSquareIndex);
            JigsawData.JigsawItemData targetSquareData = data.getJigsawItemDataList().get(targetIndex);

            //交换RectF
            RectF selectedSquareDataRectF = selectedSquareData.getRectF();
            // The two cells trade frames, so each photo moves into the other's slot.
            selectedSquareData.setRectF(targetSquareData.getRectF());
            targetSquareData.setRectF(selectedSquareDataRectF);

            //交换边界
            boolean selectLeft = selectedSquareData.isLeftBorder();
            boolean selectRight = selectedSquareData.isRightBorder();
            boolean selectTop = selectedSquareData.isTopBorder();
            boolean selectBottom = selectedSquareData.isBottomBorder();

            boolean targetLeft = targetSquareData.isLeftBorder();
            boolean targetRight = targetSquareData.isRightBorder();
            boolean targetTop = targetSquareData.isTopBorder();
            boolean targetBottom = targetSquareData.isBottomBorder();

            // Border flags are traded along with the frames, so each slot keeps its own edge
            // flags.
            selectedSquareData.setLeftBorder(targetLeft);
            selectedSquareData.setRightBorder(targetRight);
            selectedSquareData.setTopBorder(targetTop);
            selectedSquareData.setBottomBorder(targetBottom);

            targetSquareData.setLeftBorder(selectLeft);
            targetSquareData.setRightBorder(selectRight);
            targetSquareData.setTopBorder(selectTop);
            targetSquareData.setBottomBorder(selectBottom);

            //对换Mask
            if (selectedSquareData instanceof PhotoItemData && targetSquareData instanceof PhotoItemData) {
                // Masks are traded only when both cells hold photos; otherwise each keeps its own.
                PhotoItemData selectItemData = (PhotoItemData) selectedSquareData;
                PhotoItemData targetItemData = (PhotoItemData) targetSquareData;
                String selectedMaskPath = selectItemData.getMaskPath();
                String targetMaskPath = targetItemData.getMaskPath();
                targetItemData.setMaskPath(selectedMaskPath);
                selectItemData.setMaskPath(targetMaskPath);
            }

            // Also swaps the two entries in the list, so list order follows the new slots.
            data.getJigsawItemDataList().set(selectedSquareIndex, targetSquareData);
            data.getJigsawItemDataList().set(targetIndex, selectedSquareData);

            //交换JigsawItemView中的Matrix
            JigsawItemView jigsawSelectedItemView = jigsawItemViewList.get(selectedSquareIndex);
            JigsawItemView jigsawTargetItemView = jigsawItemViewList.get(targetIndex);

            // Each photo's matrix is refitted to the size of the view it moves into: the dragged
            // photo to the target view's width and height, and the reverse.
            Uri currentUri = tableView.getCurrentUri();
            if (selectedSquareData instanceof PhotoItemData) {
                JigsawImageItemView view = (JigsawImageItemView) jigsawSelectedItemView;
                Bitmap bitmap = ImageCacheManager.getInstance().getLarge(((PhotoItemData) selectedSquareData).getUri());
                boolean isSmall = false;
                // If the large bitmap is not cached, the small one is used instead and the item is
                // flagged with setSmall(true).
                if (bitmap == null) {
                    Logger.debug("currentBitmap is null");
                    bitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData) selectedSquareData).getUri());
                    isSmall = true;
                }
                ((PhotoItemData) selectedSquareData).setSmall(isSmall);
                ((PhotoItemData) selectedSquareData).setMatrix(JigsawDataTools.calcFitMatrix(bitmap, view.getCurrentMatrix(), jigsawTargetItemView.getView().getWidth(), jigsawTargetItemView.getView().getHeight()));
                //将当前Uri对应的PhotoItemData移到最后一张图片的位置
                if (((PhotoItemData) selectedSquareData).getUri().equals(currentUri)) {
                    // The photo with the table's current Uri is moved to index getLastImageIndex;
                    // the remove shifts later entries down by one before the insert.
                    data.getJigsawItemDataList().remove(selectedSquareData);
                    data.getJigsawItemDataList().add(tableView.getLastImageIndex(), selectedSquareData);
                }
            }

            if (targetSquareData instanceof PhotoItemData) {
                JigsawImageItemView view = (JigsawImageItemView) jigsawTargetItemView;
                Bitmap bitmap = ImageCacheManager.getInstance().getLarge(((PhotoItemData) targetSquareData).getUri());
                boolean isSmall = false;
                if (bitmap == null) {
                    Logger.debug("currentBitmap is null");
                    bitmap = ImageCacheManager.getInstance().getSmall(((PhotoItemData) targetSquareData).getUri());
                    isSmall = true;
                }
                ((PhotoItemData) targetSquareData).setSmall(isSmall);
                ((PhotoItemData) targetSquareData).setMatrix(JigsawDataTools.calcFitMatrix(bitmap, view.getCurrentMatrix(), jigsawSelectedItemView.getView().getWidth(), jigsawSelectedItemView.getView().getHeight()));
                //将当前Uri对应的PhotoItemData移到最后一张图片的位置
                if (((PhotoItemData) targetSquareData).getUri().equals(currentUri)) {
                    // Same reordering for the target photo.
                    data.getJigsawItemDataList().remove(targetSquareData);
                    data.getJigsawItemDataList().add(tableView.getLastImageIndex(), targetSquareData);
                }
            }

            //重新加载图片
            tableView.loadJigsaw(data, JigsawItemViewMaker.createBigMaker(context, tableViewWidth, tableViewHeight));
            // loadJigsaw rebuilds the cells from the edited data, and the floating copy is removed
            // at once here, with no animation.
            tableView.removeView(floatView);
        }
        // Runs on both branches; in the no-target branch the copy is still animating and is
        // removed later by the listener.
        reset();
    }

    /**
     * Moves the copy from where it is back to the centre of dragViewRect while scaling from 1.2 to
     * 1 and fading alpha from 0.5 to 1, over 300 ms.
     */
    protected void animateBack(MotionEvent event) {
        animating = true;
        float pair[] = ScreenUtil.getViewCenter(floatView);

        float floatViewCenterX = pair[0];
        float floatViewCenterY = pair[1];

        // Target translation adds the gap between the copy's centre and the cell's centre, e.g.
        // translation 200, cell centre 400 and copy centre 460 give 140.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(floatView, "translationX",
                floatView.getTranslationX() + dragViewRect.centerX() - floatViewCenterX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(floatView, "translationY",
                floatView.getTranslationY() + dragViewRect.centerY() - floatViewCenterY);
        ObjectAnimator translationZ = ObjectAnimator.ofFloat(floatView, "alpha", DRAG_ITEM_ALPHA, 1F);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(floatView, "scaleX", DRAG_ITEM_SCALE, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(floatView, "scaleY", DRAG_ITEM_SCALE, 1F);

        // Captured because reset() nulls floatView right after this method returns, long before
        // the animation ends.
        final ImageView finalView = floatView;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, translationZ, scaleX, scaleY);

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only the flag is cleared.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Shows the real cell again and removes the copy once it sits over it.
                dragView.setAlpha(1F);
                tableView.removeView(finalView);
            }
        });
        animatorSet.start();

    }


    @Override
    public void onMove(MotionEvent event) {
        // The delta is taken from lastX and lastY rather than the previous event, so moveView's
        // clamping carries into the next move.
        float moveRawX = event.getRawX();
        float moveRawY = event.getRawY();
        float deltaX = moveRawX - lastX;
        float deltaY = moveRawY - lastY;
        moveView(deltaX, deltaY, moveRawX, moveRawY);

        // Leaving the current target's rectangle drops the target and its highlight, so a new one
        // can be searched below.
        if (targetRect != null && !targetRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
            targetItem = null;
            tableView.getSelectedViewManager().hideSelected();
        }
        if (targetItem == null) {
            int findIndex = findTargetIndex(event);
            if (findIndex != -1) {
                SwapItem childView = candidateItems.get(findIndex);
                // Skips the dragged cell itself as a target.
                if (childView != swapItem) {
                    targetItem = childView;
                    // The rectangle at the same index is kept so the next moves can detect when
                    // the finger leaves it.
                    targetRect = itemRects.get(findIndex);

                    tableView.getSelectedViewManager().resetSelected(false);
                    tableView.getSelectedViewManager().showSelected((JigsawInteractiveView) targetItem.getView(), targetItem.getJigsawItemData());
                }
            }
        }
    }

    /**
     * Moves the copy by the given delta but keeps its centre inside the table's screen area, taken
     * from getLocationOnScreen plus the table's width and height.
     */
    public void moveView(float deltaX, float deltaY, float moveRawX, float moveRawY) {
        if (floatView != null) {
            float pair[] = ScreenUtil.getViewCenter(floatView);
            float floatViewCenterX = pair[0];
            float floatViewCenterY = pair[1];
            float left;
            float right;
            float top;
            float bottom;
            Logger.debug("moveView, centerX=%f, centerY=%f", floatViewCenterX, floatViewCenterY);
            int[] tableViewArr = new int[2];
            tableView.getLocationOnScreen(tableViewArr);
            left = tableViewArr[0];
            right = tableViewArr[0] + tableView.getTableViewWidth();
            top = tableViewArr[1];
            bottom = tableViewArr[1] + tableView.getTableViewHeight();
            // Clamp example: table left 50 and width 1000 give right 1050; centre 1040 with deltaX
            // 30 becomes deltaX 10, and lastX = rawX − 10, so the next delta is measured from that
            // point.
            if (floatViewCenterX + deltaX > right) {
                deltaX = right - floatViewCenterX;
                lastX = moveRawX - deltaX;
            } else if (floatViewCenterX + deltaX < left) {
                deltaX = left - floatViewCenterX;
                lastX = moveRawX - deltaX;
            } else {
                lastX = moveRawX;
            }

            // The vertical axis is clamped the same way against top and bottom.
            if (floatViewCenterY + deltaY > bottom) {
                deltaY = bottom - floatViewCenterY;
                lastY = moveRawY - deltaY;
            } else if (floatViewCenterY + deltaY < top) {
                deltaY = top - floatViewCenterY;
                lastY = moveRawY - deltaY;
            } else {
                lastY = moveRawY;
            }
            floatView.setTranslationX(floatView.getTranslationX() + deltaX);
            floatView.setTranslationY(floatView.getTranslationY() + deltaY);
        } else {
            Logger.debug("时序问题，没有调用swapStart就调用move了");
        }
    }

    /**
     * Returns the index of the first rectangle in itemRects containing the rounded raw touch
     * point, or -1 if none does.
     */
    protected int findTargetIndex(MotionEvent event) {
        int retIndex = -1;
        final int count = itemRects.size();
        for (int index = 0; index < count; index++) {
            Rect childRect = itemRects.get(index);
            if (childRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                retIndex = index;
                break;
            }
        }
        return retIndex;
    }

    @Override
    public boolean isIdle() {
        return !animating;
    }

    @Override
    public void setCallback(SwapCallback callback) {
        this.callback = callback;
    }

    @Override
    public SwapItem getSwapItem() {
        return swapItem;
    }
}
