/*
 * Hosts a text-shape cell: a JigsawTextShapeView fills the frame, and a MatrixController in the
 * inherited dragHelper field handles its bitmap, matrix, item data and touch events. A Resizer
 * chosen by setLayoutScroll receives edge adjustments through the interface's layer, padding,
 * min-size and selected-index setters. Each of those calls then notifies the scroll listener. Text
 * set through setShapeText goes both to the shape view and into the item data, so the two stay in
 * step.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.resize.ImageResizer;
import us.renbenix.april.module.jigsaw.resize.PhotoResizer;
import us.renbenix.april.module.jigsaw.resize.Resizer;

/**
 * 拼图 文字ImageView
 */
public class JigsawTextFrameImageView extends FrameImageView implements MenuController, JigsawImageItemView {
    private JigsawTextShapeView shapeView;
    /**
     * Null until setLayoutScroll picks one, and null again for fixed layouts; every use checks for
     * null first.
     */
    private Resizer layoutScroll;
    private JigsawInteractiveView.OnScrollerListener scrollListener;

    public JigsawTextFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawTextFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawTextFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        shapeView = new JigsawTextShapeView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(shapeView, layoutParams);
        // The controller is bound to the shape view, so matrix and fitting calls act on it.
        dragHelper = new MatrixController(context, shapeView);
    }

    /**
     * free gets an ImageResizer, apectresizable gets a PhotoResizer and fixed gets none; any other
     * type leaves the current resizer in place.
     */
    public void setLayoutScroll(JigsawData.JigsawLayoutType layoutType) {

        if (layoutType == JigsawData.JigsawLayoutType.free) {

            layoutScroll = new ImageResizer(this);
        } else if (layoutType == JigsawData.JigsawLayoutType.apectresizable) {
            layoutScroll = new PhotoResizer(this);
        } else if (layoutType == JigsawData.JigsawLayoutType.fixed) {
            layoutScroll = null;
        }

    }




    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        dragHelper.setClickListener(listener);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return dragHelper.getJigsawItemData();
    }

    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        dragHelper.setItemData(jigsawItemData);
    }

    @Override
    public Matrix getCurrentMatrix() {
        return  dragHelper.getMatrix();
    }

    @Override
    public RectF getImageRectF() {
        return dragHelper.getImageRect();
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        dragHelper.setMatrix(matrix);
    }

    /**
     * Null item data gives a null Uri; item data of any type other than PhotoItemData fails the
     * cast with ClassCastException.
     */
    @Override
    public Uri getUri() {
        Uri uri = null;
        PhotoItemData itemData = (PhotoItemData)(dragHelper.getJigsawItemData());
        if (itemData != null) {
            uri = itemData.getUri();
        }
        return uri;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        dragHelper.setBitmapAndFit(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        return dragHelper.getBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap){
        dragHelper.setBitmap(bitmap);
    }

    /**
     * Click-level listeners are ignored for this cell.
     */
    @Override
    public void setOnClickLevelListener(OnClickLevelListener listener) {
        // No Support
    }

    @Override
    public void setDragEnable(boolean enable) {
        dragHelper.setMatrixEnabled(enable);
    }

    /**
     * setLayer, setPadding, setMinSize and setSelectedIndex pass their value to the resizer's
     * adjustBottom, adjustTop, adjustRight and adjustLeft respectively. The scroll listener is
     * notified even when no resizer exists, as with fixed layouts.
     */
    @Override
    public void setLayer(int layer) {
        if (layoutScroll != null) {
            layoutScroll.adjustBottom(layer);
        }
        if(scrollListener != null){
            scrollListener.onScroll();
        }

    }

    @Override
    public void setPadding(int padding) {
        if (layoutScroll != null) {
            layoutScroll.adjustTop(padding);

        }
        if(scrollListener != null){
            scrollListener.onScroll();
        }
    }

    @Override
    public void setMinSize(int minSize) {
        if (layoutScroll != null) {
            layoutScroll.adjustRight(minSize);

        }
        if(scrollListener != null){
            scrollListener.onScroll();
        }
    }

    @Override
    public void setSelectedIndex(int selectIndex) {
        if (layoutScroll != null) {
            layoutScroll.adjustLeft(selectIndex);

        }
        if(scrollListener != null){
            scrollListener.onScroll();
        }
    }


    /**
     * Asks the resizer to sync its layout params; unlike the adjust calls, this does not notify
     * the scroll listener.
     */
    @Override
    public void clearSelection() {
        if (layoutScroll != null) {

            layoutScroll.syncLayoutParams();
        }
    }

    @Override
    public void refresh() {
        dragHelper.notifyClick();
    }

    @Override
    public void onItemLongPress(MotionEvent event) {
        dragHelper.handleLongPress(event);

    }

    @Override
    public void onItemLongPressMove(MotionEvent event) {
        dragHelper.handleTouchMove(event);

    }

    @Override
    public void onZoomTouchEvent(MotionEvent event) {
        dragHelper.handleTouchUp(event);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        dragHelper.layoutImage(left, top, right, bottom);
    }

    @Override
    public void setOnScrollerListener(JigsawInteractiveView.OnScrollerListener listener) {
        this.scrollListener = listener;
    }

    /**
     * show, hide and isActive call the controller's fitWidth, fitHeight and rotate90.
     */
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

      /**
       * Item data must already be set and must be a PosterTextPhotoItemData. With null data,
       * setText throws NullPointerException after the shape view has already changed; other types
       * fail the cast.
       */
      public void setShapeText(String shapeText) {

          shapeView.setShapeText(shapeText);
          PosterTextPhotoItemData itemData = (PosterTextPhotoItemData) getJigsawItemData();
          itemData.setText(shapeText);
    }

    /**
     * Only the shape view gets the font; the item data is not touched here, unlike in
     * setShapeText.
     */
    public void setShapeTextFont(Typeface shapeTextFont) {
        shapeView.setShapeTextFont(shapeTextFont);
    }

    public void applyImageState(Rect bounds, Bitmap bitmap, boolean isHorizontal, Matrix matrix, boolean fullScreenMode) {
        dragHelper.restoreState(bounds,bitmap,isHorizontal,matrix,fullScreenMode);
    }
    @Override
    public View getView() {
        return this;
    }

}
