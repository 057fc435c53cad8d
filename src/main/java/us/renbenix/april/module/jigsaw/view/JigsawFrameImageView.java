/*
 * Hosts one JigsawImageView child and passes nearly every item operation to a MatrixController
 * held in the inherited dragHelper field, which owns the bitmap, image matrix and item data. Edge
 * adjustments go through an ImageResizer, and each one then notifies an optional scroll listener.
 * After addBigBitmapObserver, a cache put for this item's URI swaps in the larger bitmap,
 * recomputes the matrix so the visible framing carries over, and unregisters the observer.
 * Detaching from the window also unregisters it. Every method relies on initView having run, which
 * all three constructors do.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.resize.ImageResizer;
import us.renbenix.april.module.jigsaw.resize.Resizer;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.common.log.Logger;

public class JigsawFrameImageView extends FrameImageView implements SwapItem, MenuController, JigsawImageItemView{

    /**
     * The only child view; the MatrixController built in initView transforms and draws into it.
     */
    private JigsawImageView imageView;

    /**
     * Created with this view; used by the four edge-adjust methods and clearSelection.
     */
    private Resizer scroller;

    /**
     * Optional; when null, the edge adjustments still apply but notify nobody.
     */
    private OnScrollerListener scrollerListener;

    public JigsawFrameImageView(Context context) {

        super(context);
        initView();
    }

    public JigsawFrameImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView();
    }

    public JigsawFrameImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters: imageView must exist and be added before the MatrixController is built around
     * it.
     */
    private void initView() {

        scroller = new ImageResizer(this);

        imageView = new JigsawImageView(getContext());
        // This grid view uses mode 1; the free-arrangement view sets mode 2.
        imageView.setPhotoViewMode(1);

        addView(imageView);

        dragHelper = new MatrixController(context, imageView);
    }

    @Override
    public RectF getImageRectF() {

        return dragHelper.getImageRect();
    }

    @Override
    public void setSwapTableView(SwapHandler swapHandler) {

        dragHelper.setTouchHandler(swapHandler);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {

        return dragHelper.getJigsawItemData();
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {

        dragHelper.setItemData(itemData);
    }

    /**
     * Adjusts the bottom edge through the resizer, then notifies the listener; the next three
     * overrides follow the same pattern for the top, right and left edges.
     */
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

    /**
     * Only syncs the resizer; unlike the edge adjustments, the scroll listener is not notified.
     */
    @Override
    public void clearSelection() {

        scroller.syncLayoutParams();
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

    /**
     * Goes straight to the child and bypasses the controller, so it must invalidate the child
     * itself to redraw.
     */
    public void setRoundedBitmap(Bitmap bitmap) {
        
        imageView.setRoundedBitmap(bitmap);
        imageView.invalidate();
    }

    /**
     * The cache observer calls this and then sets its own computed matrix, so this is the path for
     * callers that supply the matrix; setBitmap below uses setBitmapAndFit instead.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {

        dragHelper.setBitmap(bitmap);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {

        dragHelper.setBitmapAndFit(bitmap);
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {

        dragHelper.setMatrix(matrix);
    }

    /**
     * Returns null only when imageView is null; otherwise the controller's item data must be a
     * PhotoItemData for the cast to succeed.
     */
    @Override
    public Uri getUri() {

        if (imageView != null) {
            return ((PhotoItemData) dragHelper.getJigsawItemData()).getUri();
        }

        return null;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
		
        dragHelper.setClickListener(onClickListener);
    }
	
    @Override
    public Matrix getCurrentMatrix() {
		
        return dragHelper.getMatrix();
    }
	
    /**
     * Empty body, so a level listener passed here is dropped; the free-arrangement view stores it
     * instead.
     */
    @Override
    public void setOnClickLevelListener(OnClickLevelListener onClickLevelListener) {
		
    }
	
    @Override
    public void show() {
		
        dragHelper.fitWidth();
    }
	
    @Override
    public void hide() {
		
        dragHelper.fitHeight();
    }

    @Override
    public void isActive() {
        dragHelper.rotate90();
    }

    public void setRegionBitmap(Rect displayRect, Bitmap regionBitmap,
                                boolean imageChanged, Matrix paddedTransformMatrix, boolean needClear) {
        dragHelper.restoreState(displayRect, regionBitmap, imageChanged, paddedTransformMatrix, needClear);
    }

    public void setSize(int width, int height) {
        imageView.setSize(width, height);
    }

    @Override
    public Bitmap getBitmap() {
        return dragHelper.getBitmap();
    }

    /**
     * Registers on the shared cache singleton. The observer removes itself after a successful
     * swap, so calling this again re-arms it.
     */
    public void addBigBitmapObserver() {

        Logger.debug("addBigBitmapObserver:" + this);
        ImageCacheManager.getInstance().addObserver(bitmapObserver);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Unregistering here keeps the singleton cache from holding this detached view through the
        // observer.
        removeBigBitmapObserver();
    }

    public void removeBigBitmapObserver() {

        ImageCacheManager.getInstance().deleteObserver(bitmapObserver);
    }

    /**
     * The anonymous observer keeps an implicit reference to this view while it is registered.
     */
    private Observer bitmapObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {

            Logger.debug("addBigBitmapObserver update:" + data);
            // Only put events are handled; other cache events are ignored.
            if (data instanceof CacheEvents.PutEvent) {
                
                CacheEvents.PutEvent put = (CacheEvents.PutEvent) data;

                PhotoItemData itemData = (PhotoItemData)getJigsawItemData();
                // Every registered view receives each put, but only the view whose item has the
                // same URI reacts.
                if (itemData != null && put.uri.equals(itemData.getUri())) {
                    
                    Bitmap bigBitmap = ImageCacheManager.getInstance().getIndexedSmallOrLarge(
                            itemData.getId(), itemData.getUri());
                    // If the bitmap is not available yet, the observer stays registered and waits
                    // for a later put.
                    if (bigBitmap == null) {
                        return;
                    }

                    ViewGroup.LayoutParams params = getLayoutParams();

                    // Updates the stored item matrix for the large bitmap before the observer is
                    // removed.
                    applyBigBitmap(itemData, params.width, params.height, 
                            ImageCacheManager.getInstance());
                    removeBigBitmapObserver();
                    
                    // The old bitmap and matrix must be read before setImageBitmap replaces them.
                    // The same width and height are passed as both old and new size, so only the
                    // bitmap change is mapped into the new matrix.
                    Bitmap oldBitmap = getBitmap();
                    Matrix oldMatrix = getCurrentMatrix();
                    Matrix newMatrix = JigsawDataTools.transformMatrixForResize(params.width, params.height, oldBitmap, oldMatrix,
                            params.width, params.height, bigBitmap, false);
                    
                    setImageBitmap(bigBitmap);
                    setCurrentMatrix(newMatrix);
                }
            }
        }
    };

    /**
     * Fits the large bitmap, or the small one as a fallback, inside width by height starting from
     * the item's stored matrix, and stores the result through useBigBitmap. If either size is 0,
     * for example before layout params are set, the item is left unchanged and only the log runs.
     */
    public void applyBigBitmap(PhotoItemData itemData, float width, float height,
                               ImageCacheManager bitmapSource) {

        if (width != 0 && height != 0) {
            
            Bitmap bigBitmap = bitmapSource.getIndexedLargeOrSmall(itemData.getId(), itemData.getUri());
            Matrix matrix = itemData.getMatrix();
            matrix = JigsawDataTools.fitMatrixInside(bigBitmap, matrix, width, height);
            itemData.useBigBitmap(matrix);
        }

        Logger.debug("add,useBigBitmap,width=%d,height=%d,url=%s", Math.round(width), Math.round(height), itemData.getUri().toString());
    }

    @Override
    public void setOnScrollerListener (OnScrollerListener scrollerListener){
        this.scrollerListener = scrollerListener;
    }

    @Override
    public void setDragEnable(boolean enable) {
        dragHelper.setMatrixEnabled(enable);
    }
    /**
     * This grid view always reports itself as fixed.
     */
    @Override
    public boolean getIsViewFixed(){
        return true;
    }

    @Override
    public View getView() {
        return  this;
    }

}
