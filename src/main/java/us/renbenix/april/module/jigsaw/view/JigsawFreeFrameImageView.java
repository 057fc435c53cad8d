/*
 * A free-arrangement photo frame that stacks a centered 600-pixel shadow view, starting at alpha
 * 0, beneath a JigsawImageView that fills the frame, and passes image operations to a
 * MatrixController. Touches reach the children only while the parent table reports this view as
 * current; otherwise a GestureDetector turns scrolls into drag moves for itemDragListener, taps
 * into clicks, and long presses into controller gestures that end on up or cancel. Setting item
 * data picks the shadow image, scale ratio and rect flag from the shape name. The shadow's offset
 * and alpha follow progress values clamped to 0..1. setLayoutScroll must run before any edge
 * adjustment or clearSelection, because it is the only place scroller is created.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.resize.ImageResizer;
import us.renbenix.april.module.jigsaw.resize.PhotoResizer;
import us.renbenix.april.module.jigsaw.resize.Resizer;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.BitmapCache;

public class JigsawFreeFrameImageView extends FrameImageView implements SwapItem,
        MenuController, JigsawImageItemView {
    private Resizer scroller;
    private OnScrollerListener scrollerListener;
    /**
     * Shadow offset in pixels, recomputed by setProgress.
     */
    private int translation = 0;
    /**
     * Last clamped offset progress, reapplied in onLayout so the offset follows width changes.
     */
    private float progress = 0;
    private FrameLayout.LayoutParams shadowLayoutParams;
    private FrameLayout.LayoutParams imageLayoutParams;
    /**
     * Fixed width and height, in pixels, of the shadow view's layout params.
     */
    private final int shadowSize = 600;
    private GestureDetector gestureDetector;
    /**
     * True only while the rectangular drawable shadow is in use; pushed to shadowView when item
     * data is set.
     */
    private boolean isRect = false;
    private float shadowAlpha;
    /**
     * Maximum shadow alpha: an alpha progress of 1 gives 0.7, and 0.5 gives 0.35.
     */
    private final float alphaFactor = 0.7f;
    /**
     * Shadow scale given to shadowView: 1.25 for the rect shadow, 1.15 for shape_4.png, 1.2 for
     * other shapes.
     */
    private float scaleRatio = 1.2f;
    /**
     * The same object as the controller's item data, cast to the free subtype.
     */
    private FreePhotoItemData photoItemData;
    private JigsawImageView imageView;
    private FreeShadowImageView shadowView;
    /**
     * Optional; when set, a click that is not consumed raises this view to the top of the table.
     */
    private JigsawPhotoTableView tableView;
    public JigsawFreeFrameImageView(Context context) {
        super(context);
        shadowAlpha = 0.05f;
        initViews();
    }

    public JigsawFreeFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowAlpha = 0.05f;
        initViews();
    }

    public JigsawFreeFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowAlpha = 0.05f;
        initViews();
    }

    private void initViews() {
        // Clipping is turned off so the centered, translated shadow can draw beyond this view's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
        shadowView = new FreeShadowImageView(context);
        shadowView.setAlpha(0f);
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowLayoutParams = new FrameLayout.LayoutParams(shadowSize, shadowSize);
        shadowLayoutParams.gravity = Gravity.CENTER;
        // The shadow is added first so the image view draws above it.
        addView(shadowView, shadowLayoutParams);

        imageView = new JigsawImageView(context);
        imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, imageLayoutParams);

        dragHelper = new MatrixController(context, imageView);
        initGestureDetector();
    }
    /**
     * Any layout type other than free or apectresizable leaves scroller as it was, which is null
     * if no resizer was ever assigned.
     */
    public void setLayoutScroll(JigsawData.JigsawLayoutType linearLayoutType) {
        if(linearLayoutType==JigsawData.JigsawLayoutType.free)
            scroller = new ImageResizer(this);
        else if(linearLayoutType==JigsawData.JigsawLayoutType.apectresizable)
            scroller = new PhotoResizer(this);
    }
    public void setJigsawPhotoTableView(JigsawPhotoTableView table){
        tableView=table;
    }
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // Raw screen coordinates are used so the deltas are not distorted while this
                    // view itself moves during the drag.
                    float downX = 0;
                    float downY = 0;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        downX = e.getRawX();
                        downY = e.getRawY();
                        // GestureDetector delivers the later scroll and long-press callbacks only
                        // if onDown returns true.
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        dragHelper.notifyClick();
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // onAlign fires once, on the first scroll of a gesture; isDragging stays
                        // true until onTouchEvent sees up or cancel, calls onReset and clears it.
                        if (!isDragging) {
                            if (itemDragListener != null) {
                                itemDragListener.onAlign(JigsawFreeFrameImageView.this);
                            }
                            isDragging = true;
                        }
                        // The deltas are incremental: if the finger goes down at x 100, then moves
                        // to 112 and 130, onMove receives 12 and then 18.
                        float x = e2.getRawX() - downX;
                        float y = e2.getRawY() - downY;
                        if (itemDragListener != null) {
                            itemDragListener.onMove(x, y);
                        }
                        downX = e2.getRawX();
                        downY = e2.getRawY();
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Starts the controller's long-press gesture. onTouchEvent then sends
                        // later moves to handleTouchMove and ends the gesture with handleTouchUp
                        // on up or cancel.
                        JigsawFreeFrameImageView.this.onItemLongPress(e);
                        isLongPressed = true;
                    }


                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This bookkeeping runs before the detector sees the event, so the up or cancel that ends
        // a drag or long press resets the flags whatever the detector returns.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isLongPressed) {
                    onItemLongPressMove(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (itemDragListener != null && isDragging) {
                    itemDragListener.onReset();
                    isDragging = false;
                }
                if (isLongPressed) {
                    onZoomTouchEvent(e);
                    isLongPressed = false;
                }
                break;

            default:
                break;
        }
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the parent table reports this view as current, normal dispatch reaches the
        // children; otherwise the event is handled here and never reaches imageView or shadowView.
        if (isInTouchTable()) {
            return super.dispatchTouchEvent(ev);
        } else {
            return onTouchEvent(ev);
        }
    }

    @Override
    public void setSwapTableView(SwapHandler swapHandler) {
        // Unlike the grid view, the swap handler goes to the image view rather than to the
        // controller.
        imageView.setSwapTableView(swapHandler);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shadowView.refreshLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after layout because the shadow offset depends on the layout width.
        setProgress(progress);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {

        return dragHelper.getJigsawItemData();
    }

    /**
     * Shape shape_0.png uses the built-in rect drawable. Other shapes load their shadow from the
     * free assets folder through BitmapCache, and the callback sets the bitmap, scaleRatio and
     * isRect.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        photoItemData = (FreePhotoItemData) itemData;
        String path;
        path = "file:///android_asset/free/" + photoItemData.getShapeShadowName();
        if (photoItemData.getShapeName().equals("shape_0.png")) {
            useRectShadow();
        } else {
            BitmapCache.loadBitmap(path, BitmapCache.getInstance().getThumbBitmaps(),
                    new BitmapCache.Callback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            setShadowBitmap(bitmap, photoItemData.getShapeName());
                        }
                    });
        }
        // The free view uses mode 2, where the grid view uses 1.
        imageView.setPhotoViewMode(2);
        shadowView.setIsRect(isRect);
        shadowView.setScaleRatio(scaleRatio);
        dragHelper.setItemData(itemData);
        imageView.setShapeImageSource();
    }

    @Override
    public void setLayer(int adjustBottom) {

        scroller.adjustBottom(adjustBottom);
        if (scrollerListener != null) {
            scrollerListener.onScroll();
        }
    }

    @Override
    public void setPadding(int adjustTop) {

        scroller.adjustTop(adjustTop);
        if (scrollerListener != null) {
            scrollerListener.onScroll();
        }
    }

    @Override
    public void setMinSize(int adjustRight) {

        scroller.adjustRight(adjustRight);
        if (scrollerListener != null) {
            scrollerListener.onScroll();
        }
    }

    @Override
    public void setSelectedIndex(int adjustLeft) {

        scroller.adjustLeft(adjustLeft);
        if (scrollerListener != null) {
            scrollerListener.onScroll();
        }
    }

    @Override
    public void clearSelection() {

        scroller.syncLayoutParams();
    }
    /**
     * The controller always gets internalClickListener; the caller's listener is stored and runs
     * only from there, after the level checks.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        dragHelper.setClickListener(internalClickListener);
        clickListener = onClickListener;
    }



    @Override
    public void refresh() {

        dragHelper.notifyClick();
    }

    @Override
    public void onItemLongPress(MotionEvent e) {

        dragHelper.handleLongPress(e);
    }

    @Override
    public void onItemLongPressMove(MotionEvent e) {

        dragHelper.handleTouchMove(e);
    }

    @Override
    public void onZoomTouchEvent(MotionEvent e) {

        dragHelper.handleTouchUp(e);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {

        dragHelper.layoutImage(left, top, right, bottom);
    }


    @Override
    public void setOnScrollerListener(OnScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }
    @Override
    public void setDragEnable(boolean enable) {
        dragHelper.setMatrixEnabled(enable);
    }

    @Override
    public Matrix getCurrentMatrix() {

        return dragHelper.getMatrix();
    }

    @Override
    public RectF getImageRectF() {

        return dragHelper.getImageRect();
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {

        dragHelper.setMatrix(matrix);
    }

    @Override
    public Uri getUri() {

        PhotoItemData photoItemData = (PhotoItemData) dragHelper.getJigsawItemData();
        if (photoItemData != null) {
            return photoItemData.getUri();
        }
        return null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

        dragHelper.setBitmap(bitmap);

    }

    /**
     * Stored for internalClickListener, which consults it before any other click handling.
     */
    @Override
    public void setOnClickLevelListener(OnClickLevelListener onClickLevelListener) {
        levelListener = onClickLevelListener;
    }

    @Override
    public void show() {

        dragHelper.fitWidth();
    }

    /**
     * The drag size and rect below describe the inner image view, not this frame.
     */
    @Override
    public float getDragItem_Width() {

        return imageView.getWidth();
    }

    @Override
    public float getDragItem_Height() {

        return imageView.getHeight();
    }

    @Override
    public void getDragItemRect(Rect rect) {

        imageView.getGlobalVisibleRect(rect);
    }

    @Override
    public void hide() {

        dragHelper.fitHeight();
    }

    @Override
    public void isActive() {
        dragHelper.rotate90();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {

        dragHelper.setBitmapAndFit(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        return dragHelper.getBitmap();
    }

    /**
     * 设置自由排列照片容器相框阴影偏移程度百分比值
     *
     * @param progress 0-1
     */
    public void setProgress(float progress) {
        float p = clampProgress(progress);
        this.progress = p;
        // Uses the layout-params width, so layout params must be set. Example: width 500 and p 0.5
        // give (40 - 9) * 0.5 = 15.5, plus 0.5 is 16, so the offset is 16 pixels.
        translation = (int) ((getLayoutParams().width * 0.08f - 9) * p + 0.5f);
        setShadowTranslation(translation);
    }

    /**
     * 设置自由排列照片容器相框阴影透明度百分比值
     *
     * @param progress 0-1
     */
    public void setAlphaProgress(float progress) {
        float p = clampProgress(progress);
        // An input of 1.4 clamps to 1, which gives alpha 0.7.
        shadowAlpha = alphaFactor * p;
        setShadowAlpha(shadowAlpha);
    }

    /**
     * 将 offsetX 限制在 0-1 后与 offsetY 一起传给图片视图
     */
    public void scrollPhoto(float offsetX, float offsetY) {
        float ox = clampProgress(offsetX);
        float oy = offsetY;
        imageView.setInset(ox, oy);
    }

    public void setRegionBitmap(Rect displayRect, Bitmap regionBitmap,
                                boolean imageChanged, Matrix paddedTransformMatrix, boolean needClear) {
        dragHelper.restoreState(displayRect, regionBitmap, imageChanged, paddedTransformMatrix, needClear);
    }

    /**
     * When a parent exists, it must be a JigsawTouchTableView for the cast to succeed.
     */
    public boolean isInTouchTable() {
        // 父View可能为空
        JigsawTouchTableView parentView = (JigsawTouchTableView) getParent();
        if (parentView == null) {
            return false;
        }
        return parentView.isCurrentView(this);
    }

    private void setShadowTranslation(int translation) {
        shadowView.setTranslation(translation);
    }

    private void setShadowAlpha(float alpha) {
        shadowView.setAlpha(alpha);
    }

    /**
     * Gesture state shared between the detector callbacks and onTouchEvent.
     */
    private boolean isDragging = false;
    private boolean isLongPressed = false;

    /**
     * Any non-rect shadow clears isRect; only shape_4.png gets the smaller 1.15 scale.
     */
    private void setShadowBitmap(Bitmap bitmap, String shapeName) {
        shadowView.setImageBitmap(bitmap);
        if (shapeName.equals("shape_4.png")) {
            scaleRatio = 1.15f;
        } else {
            scaleRatio = 1.2f;
        }
        isRect = false;
    }

    private void useRectShadow() {
        shadowView.setImageResource(R.drawable.rect_shadow);
        scaleRatio = 1.25f;
        isRect = true;
    }

    /**
     * For example, -0.2 becomes 0 and 1.3 becomes 1. NaN fails both comparisons and is returned
     * unchanged.
     */
    private float clampProgress(float progress) {
        float pval = progress;
        if (pval < 0)
            pval = 0;
        if (pval > 1)
            pval = 1;
        return pval;
    }

    /**
     * With a level listener, a true onClickLevelDown lets onClickLevelUp decide, and a true result
     * there consumes the click. With no listener, or a false onClickLevelDown, the view is raised
     * in tableView and the caller's listener runs.
     */
    private OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean c = true;
            if (levelListener != null) {
                if (levelListener.onClickLevelDown(JigsawFreeFrameImageView.this)) {
                    c = !levelListener.onClickLevelUp(JigsawFreeFrameImageView.this);
                }
            }
            if (c) {
                if (tableView != null) {
                    tableView.setToViewGroupTop(JigsawFreeFrameImageView.this);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };
    private OnClickListener clickListener;
    private OnClickLevelListener levelListener;
    @Override
    public View getView() {
        return this;
    }

}
