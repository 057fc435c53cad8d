/*
 * Hosts a photo cell for a splice layout: a JigsawImageView fills the frame and a border view is
 * stacked over it, both driven by a MatrixController held in the inherited dragHelper field.
 * Almost every interface call is forwarded to that controller, from bitmap and matrix access to
 * long-press, move and touch-up events. The layer, padding, size and selection calls do nothing.
 * The selected flag ties touch routing to the border: while unselected, the frame intercepts
 * touches and turns single taps into controller click notifications; once selected, touches pass
 * down to the image view and the border shows.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;

public class JigsawSpliceFrameImageView extends FrameImageView implements MenuController, JigsawImageItemView {

    /**
     * Set only through setSelectedState; it decides both border visibility and whether
     * onInterceptTouchEvent takes touches away from the child image view.
     */
    private boolean selected;
    private JigsawImageView imageView;
    private FrameLayout.LayoutParams layoutParams2;

    private View borderView;
    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    private OnClickLevelListener clickLevelListener;
    private JigsawPhotoTableView tableView;

    public JigsawSpliceFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawSpliceFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawSpliceFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Child order matters: FrameLayout draws children in the order they were added, so the border,
     * added after the image view, draws on top of it. The border is added without params, which in
     * a FrameLayout gives match-parent both ways, so it outlines the whole frame.
     */
    private void initViews() {
        selected = false;
        imageView = new JigsawImageView(context);
        layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams2);
        // onDown must return true, because otherwise onTouchEvent reports false for ACTION_DOWN,
        // the rest of the gesture never reaches this view, and onSingleTapUp can't fire.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dragHelper.notifyClick();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        borderView = new View(getContext());
        borderView.setBackgroundResource(R.drawable.splice_frame_boder_shape);
        borderView.setVisibility(INVISIBLE);
        addView(borderView);


        // The controller is built after the image view because it is bound to it, and every
        // delegating method below needs it; all three constructors run this.
        dragHelper = new MatrixController(context, imageView);
    }

    /**
     * Returns true while unselected, so touches on the cell land in onTouchEvent here rather than
     * in the image view; once selected, the child handles them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * onClick事件
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {

        // The listener goes to the controller and super.setOnClickListener is never called, so
        // View's own click dispatch never holds it.
        dragHelper.setClickListener(listener);
    }



    /**
     * show, hide and isActive map onto the controller's fitWidth, fitHeight and rotate90
     * respectively.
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
     * The layer, padding, min-size and selected-index setters are no-ops here, and canDrag and
     * getIsViewFixed report a fixed, non-draggable cell.
     */
    @Override
    public void setLayer(int layer) {
        //NO Suport
    }

    @Override
    public void setPadding(int padding) {
        //NO Suport
    }

    @Override
    public void setMinSize(int minSize) {
        //NO Suport
    }

    @Override
    public void setSelectedIndex(int selectIndex) {
        //NO Suport
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public void clearSelection() {
        //NO Suport
    }

    @Override
    public boolean getIsViewFixed() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Matrix getCurrentMatrix() {
        return dragHelper.getMatrix();
    }

    /**
     * Reads the view back from the controller and casts it, so it throws ClassCastException if
     * that view is not a JigsawImageView.
     */
    public JigsawImageView getJigsawImageView() {
        return (JigsawImageView) dragHelper.getView();
    }

    @Override
    public RectF getImageRectF() {
        return dragHelper.getImageRect();
    }

    @Override
    public void setOnScrollerListener(JigsawInteractiveView.OnScrollerListener listener) {
        //NO Support
    }

    @Override
    public void setCurrentMatrix(Matrix matrix) {
        dragHelper.setMatrix(matrix);
    }

    /**
     * Returns null when the controller has no item data; non-null data that is not a PhotoItemData
     * fails the cast with ClassCastException.
     */
    @Override
    public Uri getUri() {
        Uri uri = null;
        PhotoItemData itemData = (PhotoItemData) (dragHelper.getJigsawItemData());
        if (itemData != null) {
            uri = itemData.getUri();
        }
        return uri;
    }

    /**
     * Unlike setImageBitmap, this goes through the controller's setBitmapAndFit rather than its
     * plain setBitmap.
     */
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
    private View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isHandled = true;
            if (null != clickLevelListener)
                isHandled = !clickLevelListener.onClickLevelDown(JigsawSpliceFrameImageView.this) || !clickLevelListener.onClickLevelUp(JigsawSpliceFrameImageView.this);

            if (isHandled) {

                if (null != tableView) {
                    tableView.setToViewGroupTop(JigsawSpliceFrameImageView.this);
                }

                if (null != clickListener) {
                    clickListener.onClick(v);
                }
            }


        }
    };

    @Override
    public void setOnClickLevelListener(OnClickLevelListener listener) {
        this.clickLevelListener = listener;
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
    public void setDragEnable(boolean enable) {
        dragHelper.setMatrixEnabled(enable);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return dragHelper.getJigsawItemData();
    }

    /**
     * The image view's photo mode is set to 1 before the controller receives the data.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        imageView.setPhotoViewMode(1);
        dragHelper.setItemData(itemData);
    }


    /**
     * Only a JigsawSpliceTableView parent computes the rect into bounds; under any other parent,
     * bounds is left as it was passed.
     */
    @Override
    public void updateDragRect(Rect bounds) {

        if (getParent() instanceof JigsawSpliceTableView) {
            ((JigsawSpliceTableView) getParent()).computeItemRect(this, bounds);
        }
    }

    /**
     * This also switches touch routing through onInterceptTouchEvent. INVISIBLE rather than GONE
     * keeps the border in layout while it is hidden.
     */
    public void setSelectedState(boolean state) {
        selected = state;


        if (selected) {
            borderView.setVisibility(VISIBLE);
        } else {
            borderView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Passes the saved bounds, bitmap, orientation flag, matrix and full-screen flag to the
     * controller in one call.
     */
    public void applyImageState(Rect bounds, Bitmap bitmap, boolean isHorizontal, Matrix matrix, boolean fullScreenMode) {
        dragHelper.restoreState(bounds, bitmap, isHorizontal, matrix, fullScreenMode);
    }

    /**
     * Sizes the inner image view directly, without going through the controller.
     */
    public void setSize(int width, int height) {
        imageView.setSize(width, height);
    }


}
