/*
 * Base for draggable frame views placed in a FrameLayout, whose position is its left and top
 * margins plus its translation. While an item is dragged for alignment, only the translation
 * moves. onAlignFinished then folds that offset into the margins and zeroes it. Subclasses share
 * the snap listener, matrix controller and fixed flag held here.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import us.renbenix.april.module.edit.tools.align.AlignDragItem;
import us.renbenix.april.module.jigsaw.data.align.SnapListener;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.common.log.Logger;

public abstract class FrameImageView extends FrameLayout implements AlignDragItem {

    protected Context context;
    protected SnapListener itemDragListener;
    protected MatrixController dragHelper;
    protected boolean viewFixed = false;
    /**
     * Cache overwritten by each getDragItem_Init* call; onAlignFinished uses its own local copy
     * instead.
     */
    private LayoutParams layoutParams;

    public FrameImageView(Context context) {
        super(context);
        setContext(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 同步布局属性，重置部分视图属性到默认值
     */
    @Override
    public void onAlignFinished() {
        // Folds the drag offset into the margins: leftMargin 100 with translationX 30 becomes
        // margin 130 and translation 0, so the view stays where it was shown.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        layoutParams.leftMargin += getDragItem_TransX();
        layoutParams.topMargin += getDragItem_TransY();

        setDragItem_TransX(0);
        setDragItem_TransY(0);

        // Places the view at the new margins right away, so no frame shows it shifted back by the
        // removed translation; setLayoutParams then requests a layout pass with the same values.
        layout(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);

        setLayoutParams(layoutParams);

        Logger.log("syncTranlsationMargin," + layoutParams.leftMargin + "," + layoutParams.topMargin + "," + layoutParams.width + "," + layoutParams.height);
    }

    @Override
    public float getDragItem_CurrentLeft() {
        // Margin plus translation, so the value is right mid-drag, before onAlignFinished merges
        // the two.
        return getDragItem_InitLeft() + getDragItem_TransX();
    }

    @Override
    public float getDragITem_CurrentTop() {
        return getDragItem_InitTop() + getDragItem_TransY();
    }

    @Override
    public float getDragItem_InitLeft() {
        layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.leftMargin;
    }

    @Override
    public float getDragItem_InitTop() {
        layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.topMargin;
    }

    @Override
    public float getDragItem_TransX() {
        return getTranslationX();
    }

    @Override
    public void setDragItem_TransX(float x) {
        setTranslationX(x);
    }

    @Override
    public float getDragItem_TransY() {
        return getTranslationY();
    }

    @Override
    public void setDragItem_TransY(float y) {
        setTranslationY(y);
    }

    @Override
    public void updateDragRect(Rect rectParent) {
        getDragItemRect(rectParent);
    }

    public void getDragItemRect(Rect rect) {
        // Fills the rect with the visible part of the view in root-view coordinates, so clipped
        // parts are left out.
        getGlobalVisibleRect(rect);
    }

    @Override
    public float getDragItem_Width() {
        return getWidth();
    }

    @Override
    public float getDragItem_Height() {
        return getHeight();
    }

    public boolean canDrag(){ return true;}

    public void setItemDragListener(SnapListener listener) {
        this.itemDragListener = listener;
    }

    public boolean getIsViewFixed() {
        return this.viewFixed;
    }

}
