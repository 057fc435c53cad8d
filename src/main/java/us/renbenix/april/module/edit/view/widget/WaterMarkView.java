/*
 * Shows a set of watermark marks and lets the user select, drag, pinch, rotate and delete them by
 * touch. MarkController owns the list of all marks; unselected ones also sit in SelectHandler,
 * while the one selected mark lives in MarkControls, which draws it last with a border plus delete
 * and rotate buttons. Each touch event is offered first to MarkControls, then SelectHandler, then
 * TapHandler, and each handler answers with a bit code in which 0x01 means consumed and 0x10 means
 * redraw. Selection changes go through CommandChain, where committing a command of a different
 * class cancels the previous one. Focus and drag events reach FocusListener and SnapListener.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.mark.WatermarkList;
import us.renbenix.april.module.edit.tools.align.AlignDragItem;
import us.renbenix.april.module.jigsaw.data.align.SnapListener;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;

/**
 * Implements AlignDragItem by exposing the selected mark's on-screen box and translation, so an
 * alignment helper can read and set its position; with no selection the getters return 0 and the
 * setters do nothing.
 */
public class WaterMarkView extends View implements AlignDragItem {

    /**
     * Created in initComponents from the constructor, so it is non-null for every other method
     * here.
     */
    private MarkController controller;

    /**
     * Reused wrapper that getWaterMark refills with the controller's mark list on each call.
     */
    private WatermarkList waterMark;
    /**
     * When false, MarkController skips TapHandler, so touches that miss the selected mark and
     * every unselected mark are left unconsumed and no longer drag or deselect.
     */
    private boolean interceptTouchEvent = true;
    private FocusListener focusListener;
    private SnapListener itemDragListener;
    /**
     * Value 1 makes one-finger drags move the selected mark; with any other value drags are still
     * reported to listeners but the mark stays put. Pinch and the rotate button ignore this field.
     */
    private int focusMode = 1;
    /**
     * When set, onTouchEvent returns false before the controller sees the event.
     */
    private boolean touchDisabled;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
    }

    private void initComponents() {
        waterMark = new WatermarkList();
        controller = new MarkController(getContext());
    }

    // 软硬件绘制
    public void setHardwareAccelerated(View view, boolean enabled) {
        // Changes the layer type of the view passed in, which need not be this view; below
        // Honeycomb the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (enabled) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * All drawing is delegated: unselected marks first, then the selected mark with its border and
     * buttons on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        controller.draw(canvas);
    }

    /**
     * Takes the size part of both specs whatever their mode, so under wrap_content the view still
     * fills the space the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event tells the framework this view does not want the rest
        // of the gesture.
        if (touchDisabled) {
            return false;
        }

        return controller.handleTouch(event);
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    /**
     * Selects the mark through a SelectCommand, which appends it to the controller's list if new,
     * puts it last and notifies the focus listener; any previous selection goes back among the
     * unselected marks.
     */
    public void addMark(BaseMark mark) {
        controller.selectMark(mark);
        invalidate();
    }

    /**
     * Commits a RedrawCommand, which clears the selection only when the last command pushed was a
     * SelectCommand (CommandChain cancels only on a class change), then tells the drag listener to
     * reset. No mark is removed from either list.
     */
    public void clearMarks() {
        // 去除边框
        controller.deselectAll();
        controller.performMoveEnd(null);
    }

    /**
     * Removes the selected mark from both lists through the non-delete path, so the selection
     * becomes empty, no replacement is chosen and no focus callback fires.
     */
    public void refreshCurrentMark() {
        if (controller.controls.mark != null) {
            controller.removeMark(controller.controls.mark, false);
            invalidate();
        }
    }

    /**
     * Adds each mark unselected, in order; controller.addMark keeps any selected mark last.
     */
    public void addMarks(List<BaseMark> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BaseMark watermark = list.get(i);
            controller.addMark(watermark);
        }
    }

    /**
     * Reports the selected mark's isChanged value; false when nothing is selected.
     */
    public boolean isCurrentLocked() {
        if (controller.controls.mark != null) {
            return controller.controls.mark.isChanged();
        }
        return false;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    /**
     * Half the delete button bitmap's width in pixels, which is how far that button, centred on a
     * corner, reaches past the mark.
     */
    public int getOperateLength() {
        return controller.controls.getMarkWidth() / 2;
    }

    /**
     * Passes the controller's list, with the selected mark last, to the reused wrapper and returns
     * that wrapper.
     */
    public WatermarkList getWaterMark() {
        LinkedList<BaseMark> markList = controller.marks;
        waterMark.setItems(markList);
        return waterMark;
    }

    public void setOnFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * 拖拽对齐
     */
    public void setItemDragListener(SnapListener listener) {
        this.itemDragListener = listener;
    }

    /**
     * 1: 拖动时移动水印
     */
    public void setWaterMarkFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * 获得所有水印的矩形尺寸（view坐标系）
     */
    public java.util.List<Rect> getAllItemRect() {
        // Each rectangle is the mark's local bounds mapped through its matrix, which for a rotated
        // mark is the axis-aligned box around the rotated shape, then truncated to ints. Returns
        // null rather than an empty list when there are no marks.
        if (CollectionTools.isEmpty(controller.marks)) {
            return null;
        }
        List<Rect> result = new ArrayList<Rect>();
        java.util.Iterator<BaseMark> iterator = controller.marks.iterator();
        while(iterator.hasNext()) {
            BaseMark item = iterator.next();
            RectF rectF = this.toRectF(item.getBounds());
            item.getMatrix().mapRect(rectF);
            result.add(this.toRect(rectF));
        }
        return result;
    }

    /**
     * Same mapping as getAllItemRect for the selected mark only; null when nothing is selected.
     */
    public android.graphics.Rect getCurrentRect() {
        android.graphics.Rect rst = null;
        BaseMark focusItem = controller.controls.mark;
        if(focusItem == null) {
            return rst;
        } else {
            RectF rectF = this.toRectF(focusItem.getBounds());
            controller.controls.mark.getMatrix().mapRect(rectF);
            return this.toRect(rectF);
        }
    }

    /**
     * Casts truncate toward zero, so 10.7 becomes 10 and -3.7 becomes -3; an edge can shift by
     * under a pixel.
     */
    private android.graphics.Rect toRect(RectF rectF) {
        return new android.graphics.Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
    }

    private RectF toRectF(android.graphics.Rect rect) {
        return new RectF((float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom);
    }

    /**
     * Width of the selected mark's mapped box, or 0 with no selection; the height, top and left
     * getters below follow the same pattern.
     */
    @Override
    public float getDragItem_Width() {
        Rect rect = this.getCurrentRect();
        float w = 0.0F;
        if(rect != null) {
            w = (float)rect.width();
        }

        return w;
    }

    @Override
    public float getDragItem_Height() {
        Rect rect = this.getCurrentRect();
        float h = 0.0F;
        if(rect != null) {
            h = (float)rect.height();
        }

        return h;
    }

    /**
     * Always 0, as is getDragItem_InitTop.
     */
    @Override
    public float getDragItem_InitLeft() {
        return 0.0F;
    }

    @Override
    public float getDragItem_InitTop() {
        return 0.0F;
    }

    @Override
    public float getDragITem_CurrentTop() {
        Rect rect = this.getCurrentRect();
        float top = 0.0F;
        if(rect != null) {
            top = (float)rect.top;
        }

        return top;
    }

    @Override
    public float getDragItem_CurrentLeft() {
        Rect rect = this.getCurrentRect();
        float left = 0.0F;
        if(rect != null) {
            left = (float)rect.left;
        }

        return left;
    }

    /**
     * Offset of the mapped box's centre from the centre of the untransformed bounds: bounds 0..100
     * (centre 50) mapped to 200..300 (centre 250) give 200.
     */
    @Override
    public float getDragItem_TransX() {
        Rect currentRect = this.getCurrentRect();
        float result = 0.0F;
        if(currentRect != null) {
            Rect initBounds = controller.controls.mark.getBounds();
            result = (float)currentRect.centerX() - (float)initBounds.centerX();
        }

        return result;
    }

    @Override
    public float getDragItem_TransY() {
        Rect currentRect = this.getCurrentRect();
        float result = 0.0F;
        if(currentRect != null) {
            Rect initBounds = controller.controls.mark.getBounds();
            result = (float)currentRect.centerY() - (float)initBounds.centerY();
        }

        return result;
    }

    /**
     * Translates by the gap between v and the current offset, so the offset ends at v: current 30
     * and v 50 give a move of 20. Integer truncation in getCurrentRect can leave it a pixel off.
     */
    @Override
    public void setDragItem_TransX(float v) {
        if(controller.controls.mark == null) {
            return;
        }
        float curTransX = this.getDragItem_TransX();
        float needSetTransX = v - curTransX;
        controller.controls.mark.translate(needSetTransX, 0.0F);
        this.invalidate();
    }

    /**
     * Same approach for Y, based on getDragItem_TransY.
     */
    @Override
    public void setDragItem_TransY(float v) {
        if(controller.controls.mark == null) {
            return;
        }
        float curTransY = this.getDragItem_TransY();
        float needSetTransY = v - curTransY;
        controller.controls.mark.translate(0.0F, needSetTransY);
        this.invalidate();
    }

    @Override
    public void onAlignFinished() {

    }

    /**
     * Leaves rect untouched when nothing is selected.
     */
    @Override
    public void updateDragRect(android.graphics.Rect rect) {
        android.graphics.Rect currentRect = this.getCurrentRect();
        if(currentRect != null) {
            rect.set(currentRect);
        }
    }

    public boolean isMarkListEmpty() {
        return CollectionTools.isEmpty(controller.marks);
    }

    // mark 主控制
    public class MarkController {

        /**
         * Every mark, the selected one included, with the selected mark moved to the end whenever
         * selection changes; drawing uses SelectHandler's list plus MarkControls instead of this
         * list.
         */
        private LinkedList<BaseMark> marks = new LinkedList<BaseMark>();
        /**
         * Holds only unselected marks; SelectCommand and removeMark move marks between it and
         * controls.mark.
         */
        private SelectHandler selectHandler;
        private TapHandler tapHandler;
        private MarkControls controls;
        /**
         * Starts with a RedrawCommand as current and no previous command, so the first commit
         * cancels nothing.
         */
        private CommandChain commandQueue = new CommandChain(new RedrawCommand(this));

        public MarkController(Context context) {
            controls = new MarkControls(context);
            selectHandler = new SelectHandler(context);
            tapHandler = new TapHandler(context);
        }

        public void selectMark(BaseMark mark) {
            SelectCommand command = new SelectCommand(mark, this);
            commandQueue.push(command);
            commandQueue.commit();
        }

        /**
         * Appends a mark as unselected; a selected mark is then taken out and re-appended so it
         * stays last.
         */
        public void addMark(BaseMark mark) {
            marks.addLast(mark);
            selectHandler.addMark(mark);

            // 将当前选中的图片位于最上方
            BaseMark topMark = controls.mark;
            if (topMark != null) {
                marks.remove(topMark);
                marks.addLast(topMark);
            }
        }

        public void deselectAll() {
            RedrawCommand command = new RedrawCommand(this);
            commandQueue.push(command);
            commandQueue.commit();
        }

        /**
         * Drops the mark from both lists. If it was selected: with isDeleteCommand false the
         * selection is simply cleared without a callback; with true the topmost unselected mark is
         * selected, or when none is left a RedrawCommand is committed, which clears the selection
         * only if the last command was a SelectCommand.
         */
        public void removeMark(BaseMark mark, boolean isDeleteCommand) {
            if (marks.contains(mark)) {
                marks.remove(mark);
            }

            if (controller.selectHandler.containsMark(mark)) {
                controller.selectHandler.removeMark(mark);
            }

            // 选中图片删除，重新选中或者取消所有选中
            if (mark.equals(controls.mark)) {
                if (!isDeleteCommand) {
                    controls.setMark(null);
                } else {
                    // The SelectCommand sees the deleted mark as prev, finds it no longer listed,
                    // so it only moves topMark into the selected slot and fires
                    // onFocusSwitch(deleted, topMark).
                    BaseMark topMark = selectHandler.getTopMark();
                    Command command = topMark == null ?
                            new RedrawCommand(this) : new SelectCommand(topMark, this);
                    commandQueue.push(command);
                    commandQueue.commit();
                }

            }
        }

        /**
         * This order keeps the selection on top of every unselected mark; tapHandler draws
         * nothing.
         */
        public void draw(Canvas canvas) {
            selectHandler.drawMarks(canvas);
            controls.draw(canvas);
            tapHandler.draw(canvas);
        }

        /**
         * Handlers return bits: 0x01 consumed, 0x10 redraw. Later handlers run only while no
         * earlier one set 0x01, so a touch on the selected mark's buttons or body never reaches
         * selection; TapHandler runs last and only when interceptTouchEvent is true.
         */
        public boolean handleTouch(MotionEvent event) {
            int code = 0;
            code |= controls.handleTouch(event);

            // control 拦截了消耗事件
            if ((code & 0x0f) != 0x01) {
                code |= selectHandler.handleTouch(event);
            }

            if (interceptTouchEvent && (code & 0x0f) != 0x01) {
                code |= tapHandler.handleTouch(event);
            }

            // The handlers here set only 0x01 and 0x10, so this mask isolates the redraw bit.
            int action = code & 0x0f0;
            if (action == (0x10)) {
                invalidate();
            }

            // true asks the framework to keep sending this gesture to the view.
            return (code & 0x0f) == 0x01;
        }

        /**
         * The perform methods are where listener callbacks fire; each callback is skipped when its
         * listener is null.
         */
        private void performSwitch(BaseMark prev, BaseMark current) {
            Logger.log("WaterMarkView :preformSwitch: previousMark = " + prev + " currentMark = " + current);
            if (focusListener != null) {
                focusListener.onFocusSwitch(prev, current);
            }
        }

        private void performLose(BaseMark current) {
            Logger.log("WaterMarkView :performLose: " + current);
            if (focusListener != null) {
                focusListener.onLoseFocus(current);
            }
        }

        private void performGain(BaseMark current) {
            Logger.log("WaterMarkView :performGain:" + current);
            if(focusListener != null) {
                focusListener.onGainFocus(current);
            }
        }

        private void performSingleTap(BaseMark topMark) {
            Logger.log("WaterMarkView :performSingleTap:" + topMark);
            if(focusListener != null) {
                focusListener.onSingleTap(topMark);
            }
        }

        /**
         * Deletion path: removes the mark with isDeleteCommand true, which may select another
         * mark, and only then reports onRelease.
         */
        private void performRelease(BaseMark topMark) {
            removeMark(topMark, true);

            if(focusListener != null) {
                focusListener.onRelease(topMark);
            }
        }

        /**
         * Both rotate paths pass their gesture start angle here, not the mark's rotation.
         */
        private void performRotate(float angle, BaseMark topMark) {
            if(focusListener != null) {
                focusListener.onRotate(angle, topMark);
            }
        }

        /**
         * Starts an alignment session with this view as the drag item; the mark argument is not
         * used.
         */
        private void performDragStart(BaseMark topMark) {
            if(itemDragListener != null) {
                itemDragListener.onAlign(WaterMarkView.this);
            }
        }

        private void performDrag(BaseMark topMark, float distanceX, float distanceY) {
            if(focusListener != null) {
                focusListener.onDrag(topMark);
            }
            if(itemDragListener != null) {
                itemDragListener.onMove(distanceX, distanceY);
            }
        }

        /**
         * Ends the alignment session; clearMarks calls it with null.
         */
        private void performMoveEnd(BaseMark topMark) {
            if(itemDragListener != null) {
                itemDragListener.onReset();
            }
        }

        /**
         * Both callers pass the mark's scale as the scale and as the rotation argument.
         */
        private void performMove(float scale, float rotation, BaseMark topMark) {
            if(focusListener != null) {
                focusListener.onTransform(scale, rotation, topMark);
            }
        }
    }

    // mark control，负责绘制当前选中的图片
    // 事件拦截，图片的事件分发的工作由 MarkController 来完成
    private class MarkControls {

        /**
         * The selected mark, or null; it is drawn last and is the only mark the buttons and body
         * gestures act on.
         */
        private BaseMark mark;
        private ScaleHandler scaleHandler;
        private RotateHandler rotateHandler;
        private DeleteHandler tapHandler;
        private Paint borderPaint;

        public MarkControls(Context context) {
            tapHandler = new DeleteHandler(context);
            rotateHandler = new RotateHandler(context);
            scaleHandler = new ScaleHandler();
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(ScreenUtil.getInstance().getDimenPx(R.dimen.edit_watermark_focus_border));
            borderPaint.setColor(ScreenUtil.getInstance().getColor(R.color.edit_watermark_focus_border));
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Maps mark-local points to view coordinates in place.
         */
        public void mapPoints(BaseMark mark, float[] points) {
            mark.getMatrix().mapPoints(points);
        }

        /**
         * Only swaps the reference; button animations and gesture state are kept, unlike reset.
         */
        public void setMark(BaseMark mark) {
            this.mark = mark;
        }

        public int getMarkWidth() {
            return tapHandler.bitmap.getWidth();
        }

        /**
         * Draws nothing with no selection. The order puts the border over the mark and the buttons
         * over the border.
         */
        public void draw(Canvas canvas) {
            if (mark == null) {
                return;
            }

            drawMark(canvas);
            drawBorder(canvas);
            drawControls(canvas);
        }

        /**
         * Priority is delete button, rotate button, then mark body; a button that reports consumed
         * stops the rest, so pressing a corner button never also drags the mark.
         */
        public int handleTouch(MotionEvent event) {
            if (mark == null) {
                return 0;
            }

            int code = 0;

            code |= tapHandler.handleTouch(event);
            if ((code & 0x0f) == 0x01) {
                return code;
            }

            code |= rotateHandler.handleTouch(event);
            if ((code & 0x0f) == 0x01) {
                return code;
            }

            code |= scaleHandler.handleTouch(event);

            return code;
        }

        /**
         * Used by SelectCommand.cancel to clear the selection and restore each button's alpha and
         * scale.
         */
        public void reset() {
            mark = null;
            tapHandler.reset();
            rotateHandler.reset();
            scaleHandler.reset();
        }

        /**
         * Corners are mapped one by one and joined top-left, top-right, bottom-right, bottom-left,
         * so a rotated or scaled mark gets a matching quadrilateral rather than an axis-aligned
         * box.
         */
        private void drawBorder(Canvas canvas) {
            float width = mark.getWidth();
            float height = mark.getHeight();

            float[] p1 = new float[] { 0, 0 };
            float[] p2 = new float[] { 0, height };
            float[] p3 = new float[] { width, 0 };
            float[] p4 = new float[] { width, height };

            // 左上角 左下角 右上角 右下角
            mapPoints(mark, p1);
            mapPoints(mark, p2);
            mapPoints(mark, p3);
            mapPoints(mark, p4);

            // 画边框
            canvas.drawLine(p1[0], p1[1], p3[0], p3[1], borderPaint);
            canvas.drawLine(p3[0], p3[1], p4[0], p4[1], borderPaint);
            canvas.drawLine(p4[0], p4[1], p2[0], p2[1], borderPaint);
            canvas.drawLine(p2[0], p2[1], p1[0], p1[1], borderPaint);
        }

        private void drawMark(Canvas canvas) {
            mark.draw(canvas);
        }

        private void drawControls(Canvas canvas) {
            tapHandler.draw(canvas);
            rotateHandler.draw(canvas);
        }

        /**
         * Delete button centred on the mark's top-left corner (local 0,0). A press fades it to
         * alpha 179 and grows it to 1.2; release restores alpha 255 and scale 1 and deletes the
         * mark.
         */
        private class DeleteHandler extends ControlButton {

            public DeleteHandler(Context context) {
                super(context);
                // 删除按钮位置图
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_mark_delete);
            }

            @Override
            float[] getCenter() {
                return new float[] { 0.0f, 0.0f  };
            }

            public int handleTouch(MotionEvent event) {
                int code = 0;
                int action = event.getActionMasked();

                // A new down stops any running animation where it is, so the next animation starts
                // from the current alpha and scale.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        code |= 0x10;
                    }
                    if (!overScroller.isFinished()) {
                        code |= 0x10;
                        overScroller.abortAnimation();
                    }

                    pressed = hitTest(event.getX(), event.getY());

                    if (pressed) {
                        code |= 0x10;
                        // Scroller x runs from alpha to 179 (start alpha, delta 179 - alpha), e.g.
                        // 255 down to 179; overScroller runs in percent, from 100 toward 120 for a
                        // button at rest.
                        scroller.startScroll(alpha, 0, 179 - alpha, 0);
                        overScroller.startScroll(
                                scaleToPercent(scaleX),
                                scaleToPercent(scaleY),
                                scaleToPercent(1.2f - scaleX),
                                scaleToPercent(1.2f - scaleY));
                    }
                }

                // Only pressed is checked, so lifting the finger anywhere after pressing the
                // button deletes; moves in between are swallowed because pressed keeps adding the
                // consumed bit.
                if (action == MotionEvent.ACTION_UP && pressed) {
                    code |= 0x10;
                    pressed = false;
                    scroller.startScroll(alpha, 0, 255 - alpha, 0);
                    overScroller.startScroll(
                            scaleToPercent(scaleX),
                            scaleToPercent(scaleY),
                            scaleToPercent(1 - scaleX),
                            scaleToPercent(1 - scaleY));
                    controller.performRelease(mark);
                }

                // pressed is cleared on the up, so the deleting up returns without the consumed
                // bit and is still offered to the later handlers.
                return pressed ? (code | 0x01) : code;
            }
        }

        /**
         * Rotate button centred on the bottom-right corner. Dragging it scales by the change in
         * distance from the mark's centre and rotates by the change in angle around that centre.
         */
        private class RotateHandler extends ControlButton {

            private float startAngle;
            private float startDistance;
            /**
             * Radius around the mark centre inside which moves are ignored, so tiny distances near
             * the centre cannot produce huge scale or angle jumps.
             */
            private final int touchSlop = ScreenUtil.getInstance().dpToPx(20f);

            public RotateHandler(Context context) {
                super(context);
                // 递转按钮位置图
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_mark_rotate);
            }

            @Override
            float[] getCenter() {
                // 这里要特殊处理，右下角的位置
                return new float[] { mark.getWidth(), mark.getHeight() };
            }

            public int handleTouch(MotionEvent event) {
                int code = 0;
                int action = event.getActionMasked();

                if (action == MotionEvent.ACTION_DOWN) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        code |= 0x10;
                    }
                    if (!overScroller.isFinished()) {
                        code |= 0x10;
                        overScroller.abortAnimation();
                    }

                    pressed = hitTest(event.getX(), event.getY());

                    if (pressed) {
                        code |= 0x10;

                        // Centre of the mark in view coordinates; start angle and distance are
                        // measured from it to the finger.
                        float[] result = new float[]{mark.getWidth() / 2f, mark.getHeight() /2f};
                        mark.getMatrix().mapPoints(result);

                        startAngle = MathExt.calculate_degree(result[0], result[1], event.getX(), event.getY());
                        startDistance = MathExt.calculate_distance(result[0], result[1], event.getX(), event.getY());

                        scroller.startScroll(alpha, 0, 179 - alpha, 0);
                        overScroller.startScroll(
                                scaleToPercent(scaleX),
                                scaleToPercent(scaleY),
                                scaleToPercent(1.2f - scaleX),
                                scaleToPercent(1.2f - scaleY));
                    }
                }

                if (action == MotionEvent.ACTION_MOVE && pressed) {
                    float x = event.getX();
                    float y = event.getY();

                    float[] result = new float[]{mark.getWidth() / 2f, mark.getHeight() /2f};
                    mapPoints(mark, result);

                    float distance = MathExt.calculate_distance(result[0], result[1], x, y);

                    // Inside the slop only a redraw is requested.
                    if (distance < touchSlop) {
                        // 自动抖动过滤
                        code |= 0x10;
                    } else {
                        // 支持缩放和旋转

                        code |= 0x10;

                        // Incremental factor: startDistance 100 and distance 120 scale by 1.2,
                        // then startDistance becomes 120, so each move compares with the previous
                        // one and the factors multiply.
                        float scaleX = distance / startDistance;
                        float nextScaleX = mark.getScale() * scaleX;
                        float maxScaleSide = mark.getWidth() > mark.getHeight() ? mark.getWidth() : mark.getHeight();
                        float minScaleSide = mark.getWidth() < mark.getHeight() ? mark.getWidth() : mark.getHeight();

                        // The scale is applied unless a side length times the resulting scale is
                        // negative.
                        if (maxScaleSide * nextScaleX >=  0
                                && minScaleSide * nextScaleX >= 0) {
                            mark.scale(scaleX);
                        }
                        controller.performMove(mark.getScale(), mark.getScale(), mark);

                        // distance 会影响整体形变
                        startDistance = distance;

                        // startAngle only advances when snapRotate changed the rotation, so deltas
                        // that leave the rotation unchanged keep growing from the old start angle
                        // until one does change it.
                        float angle = MathExt.calculate_degree(result[0], result[1], x, y);
                        float deltaAngle = angle - startAngle;
                        float prevRotate = mark.getRotation();
                        mark.snapRotate(deltaAngle);

                        if (prevRotate != mark.getRotation()) {
                            startAngle = angle;
                        }

                        controller.performRotate(startAngle, mark);
                    }
                }

                // Restores alpha and scale; unlike the body gesture, no move-end is reported.
                if (action == MotionEvent.ACTION_UP && pressed) {
                    code |= 0x10;
                    pressed = false;
                    scroller.startScroll(alpha, 0, 255 - alpha, 0);
                    overScroller.startScroll(
                            scaleToPercent(scaleX),
                            scaleToPercent(scaleY),
                            scaleToPercent(1 - scaleX),
                            scaleToPercent(1 - scaleY));
                }

                return pressed ? (code | 0x01) : code;
            }

            @Override
            public void reset() {
                super.reset();
                startAngle = 0;
                startDistance = 0;
            }
        }

        /**
         * Shared drawing and hit area of the corner buttons: the bitmap turns with the mark, is
         * centred on getCenter() mapped to view space, and is animated in alpha and scale.
         */
        private abstract class ControlButton {

            int alpha = 255; // 执行透明度0-255
            float scaleX = 1.0f; // x方向缩放比例
            float scaleY = 1.0f; // y方向缩放比例
            /**
             * Extra pixels added on every side of the bitmap for hit testing.
             */
            private final int padding = ScreenUtil.getInstance().dpToPx(7f); // 触控范围增大

            Bitmap bitmap; // 按钮位图
            Paint paint; // 按钮画笔
            Matrix matrix; // 按钮矩阵动画
            /**
             * Scroller drives alpha through its x value; overScroller carries scaleX and scaleY as
             * integer percents in x and y.
             */
            Scroller scroller; // 透明度动画
            OverScroller overScroller; // 缩放动画插值器

            boolean pressed;

            public ControlButton(Context context) {
                paint = new Paint();
                paint.setAntiAlias(true);
                matrix = new Matrix();
                // 线性插值值器
                scroller = new Scroller(context, new LinearInterpolator());
                // Overshoot插值器
                overScroller = new OverScroller(context, new OvershootInterpolator());
            }

            public final void draw(Canvas canvas) {
                float angle = mark.getRotation();
                float[] result = getCenter();

                // Rotation and scale both pivot on the bitmap centre (integer halves, so a 45 px
                // bitmap uses 22), then the bitmap is translated so that centre sits on the mapped
                // point.
                mapPoints(mark, result);

                // 对按钮的矩阵
                matrix.reset();
                // 先旋转
                matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                // While the scale animation runs, each draw reads the next percent and invalidates
                // to request another frame; the alpha animation has no invalidate of its own and
                // only advances when a frame is drawn.
                if (overScroller.computeScrollOffset()) {
                    scaleX = percentToScale(overScroller.getCurrX());
                    scaleY = percentToScale(overScroller.getCurrY());
                    invalidate();
                }
                // 后缩放，这样保证中间是用旋转中心和缩放中心
                matrix.postScale(scaleX, scaleY, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                // 平移
                matrix.postTranslate(result[0] - bitmap.getWidth() / 2, result[1] - bitmap.getHeight() / 2);

                // 透明度动画
                if (scroller.computeScrollOffset()) {
                    alpha = scroller.getCurrX();
                }
                paint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            /**
             * Stops both animations where they are and snaps to full alpha and scale 1.
             */
            public void reset() {

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                if (!overScroller.isFinished()) {
                    overScroller.abortAnimation();
                }

                alpha = 255;
                scaleX = 1.0f;
                scaleY = 1.0f;
            }

            /**
             * Mark-local point the button is centred on.
             */
            abstract float[] getCenter();

            /**
             * Hit area is an axis-aligned box around the mapped centre, not rotated with the mark:
             * centre (300, 200), a 40 by 40 bitmap and 14 px padding give x 266 to 334 and y 166
             * to 234.
             */
            protected boolean hitTest(float x, float y) {

                float[] result = getCenter();
                mark.getMatrix().mapPoints(result);
                // 按钮的触控矩形范围
                RectF rectF = new RectF();
                rectF.left = result[0] - bitmap.getWidth() / 2 - padding;
                rectF.top = result[1] - bitmap.getHeight() / 2 - padding;
                rectF.right = result[0] + bitmap.getWidth() / 2 + padding;
                rectF.bottom = result[1] + bitmap.getHeight() / 2 + padding;

                return rectF.contains(x, y);
            }

            /**
             * Scrollers work in ints, so scales are stored as percents: 1.2 becomes 120 and back;
             * fractions of a percent are truncated.
             */
            protected float percentToScale(int percent) {
                return (percent / 100f);
            }

            protected int scaleToPercent(float scale) {
                return (int) (scale * 100);
            }
        }

        /**
         * Gestures on the selected mark's body: one finger drags it, two fingers pinch-scale and
         * rotate it, and a quick tap reports onSingleTap.
         */
        private class ScaleHandler {

            private float startAngle;
            private float startDistance;
            private float lastX;
            private float lastY;
            /**
             * Counted from the event stream and reset to 1 on each down; with three or more
             * fingers, moves change nothing.
             */
            private int pointerCount;
            private final int touchSlop = ScreenUtil.getInstance().dpToPx(20f);
            private boolean touching;

            public int handleTouch(MotionEvent event) {

                if (mark == null) {
                    return 0;
                }

                int code = 0;
                int action = event.getActionMasked();

                if (action == MotionEvent.ACTION_DOWN) {
                    pointerCount = 1;

                    // Only a down inside the mark starts the gesture; otherwise touching stays
                    // false and later events are not consumed here.
                    touching = mark.containsPoint(event.getX(), event.getY());

                    if (touching) {
                        lastX = event.getX();
                        lastY = event.getY();
                        controller.performDragStart(mark);
                        code |= 0x10;
                    }
                }

                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    pointerCount += 1;
                    // Baseline angle and distance between the first two pointers, taken only when
                    // the second finger lands.
                    if (pointerCount == 2 && touching) {

                        startAngle = MathExt.calculate_degree(
                                event.getX(0),
                                event.getY(0),
                                event.getX(1),
                                event.getY(1));

                        startDistance = MathExt.calculate_distance(
                                event.getX(0),
                                event.getY(0),
                                event.getX(1),
                                event.getY(1));
                    }
                }

                if (action == MotionEvent.ACTION_MOVE && touching) {

                    if (pointerCount == 1) {
                        code |= 0x10;
                        float x = event.getX();
                        float y = event.getY();

                        // Moves by the delta since the last event and stores the new position:
                        // last x 100, now 112 moves 12 px.
                        float tx = x - lastX;
                        float ty = y - lastY;

                        lastX = x;
                        lastY = y;
                        if(focusMode == 1) {
                            mark.translate(tx, ty);
                        }

                        controller.performDrag(mark, tx, ty);
                    }

                    if (pointerCount == 2) {

                        // 两点间距离
                        float distance = MathExt.calculate_distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));

                        // Fingers closer than touchSlop are ignored; 0x01 without 0x10 means no
                        // redraw.
                        if (distance < touchSlop) {
                            // 自动抖动过滤
                            code |= 0x01;
                        } else {
                            // 支持缩放和旋转
                            code |= 0x10;
                            // Same incremental scale and snapped rotation as RotateHandler,
                            // measured between the two fingers instead of from the mark centre.
                            float scaleX = distance / startDistance;
                            float nextScaleX = mark.getScale() * scaleX;
                            float maxScaleSide = mark.getWidth() > mark.getHeight() ? mark.getWidth() : mark.getHeight();
                            float minScaleSide = mark.getWidth() < mark.getHeight() ? mark.getWidth() : mark.getHeight();

                            if (maxScaleSide * nextScaleX >=  0
                                    && minScaleSide * nextScaleX >= 0) {
                                mark.scale(scaleX);
                            }

                            controller.performMove(mark.getScale(), mark.getScale(), mark);

                            startDistance = distance;

                            float angle = MathExt.calculate_degree(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
                            float deltaAngle = angle - startAngle;
                            float prevRotate = mark.getRotation();

                            mark.snapRotate(deltaAngle);

                            if (prevRotate != mark.getRotation()) {
                                startAngle = angle;
                            }

                            controller.performRotate(startAngle, mark);
                        }
                    }
                }

                if (action == MotionEvent.ACTION_POINTER_UP) {
                    pointerCount -= 1;

                    if (touching) {
                        // Index of the lifted finger; drag tracking continues from a remaining one
                        // (index 1 if finger 0 lifted, else 0), so the mark does not jump when one
                        // finger is left.
                        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                        int skipIndex = (pointerIndex == 0 ? 1 : 0);

                        lastX = event.getX(skipIndex);
                        lastY = event.getY(skipIndex);
                    }
                }

                if (action == MotionEvent.ACTION_UP && touching) {
                    pointerCount = 0;
                    touching = false;
                    controller.performMoveEnd(mark);

                    // Time since the first finger went down; under the tap timeout the up counts
                    // as a single tap on the selection.
                    long pressTime = event.getEventTime() - event.getDownTime();
                    if (pressTime < ViewConfiguration.getTapTimeout()) {
                        controller.performSingleTap(controller.controls.mark);
                        code |= 0x01;
                    }

                    code |= 0x01;
                }

                return touching ? (code | 0x01) : code;
            }

            protected void reset() {
                pointerCount = 0;
                startAngle = 0;
                startDistance = 0;
                lastX = 0;
                lastY = 0;
                touching = false;
            }
        }
    }

    // 图片选中控制
    private class SelectHandler {

        /**
         * Unselected marks in draw order; the last entry is drawn on top and is checked first by
         * findMarkAt.
         */
        private LinkedList<BaseMark> marks;
        /**
         * Copy of the last down, so the tap is resolved at the down position rather than where the
         * finger lifted.
         */
        private MotionEvent downEvent;

        public SelectHandler(Context context) {
            marks = new LinkedList<BaseMark>();
        }

        /**
         * Last entry, the topmost unselected mark; used after a delete to pick the next selection.
         */
        public BaseMark getTopMark() {
            if (marks.isEmpty()) {
                return null;
            } else {
                int size = marks.size();
                return marks.get(size - 1);
            }
        }

        /**
         * Walks from the end so the topmost of overlapping marks wins.
         */
        public BaseMark findMarkAt(float x, float y) {
            if (marks.isEmpty()) {
                return null;
            } else {
                for (int i = marks.size() - 1; i >= 0; i--) {
                    BaseMark mark = marks.get(i);
                    if (mark.containsPoint(x, y)) {
                        return mark;
                    }
                }
            }
            return null;
        }

        public boolean containsMark(BaseMark mark) {
            return marks.contains(mark);
        }

        /**
         * Removes any existing entry first, so a mark appears once and moves to the top.
         */
        public void addMark(BaseMark mark) {
            if (marks.contains(mark)) {
                marks.remove(mark);
            }
            marks.addLast(mark);
        }

        public boolean removeMark(BaseMark mark) {
            if (marks.contains(mark)) {
                return marks.remove(mark);
            } else {
                return false;
            }
        }

        public void drawMarks(Canvas canvas) {
            if (marks.isEmpty()) {
                return;
            }

            for (BaseMark mark : marks) {
                mark.draw(canvas);
            }
        }

        /**
         * Selects an unselected mark on a quick tap. A down over one is consumed and also
         * forwarded to TapHandler, whose drag then moves any current selection; an up under the
         * tap timeout looks up the mark at the stored down point, ends that drag and commits a
         * SelectCommand.
         */
        public int handleTouch(MotionEvent event) {

            int code = 0;
            int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_DOWN) {
                // 保存输入事件
                downEvent = MotionEvent.obtain(event);

                BaseMark mark = findMarkAt(event.getX(), event.getY());

                if (mark != null) {
                    MotionEvent tapEvent = event;
                    controller.tapHandler.handleTouch(tapEvent);
                    code |= 0x01;
                }
            }

            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                long touchTime = event.getEventTime() - event.getDownTime();

                // A slower press is not treated as a tap, and downEvent then keeps its value until
                // the next down replaces it.
                if (touchTime < ViewConfiguration.getTapTimeout()) {

                    BaseMark mark;

                    if (downEvent != null) {
                        mark = findMarkAt(downEvent.getX(), downEvent.getY());
                    } else {
                        mark = findMarkAt(event.getX(), event.getY());
                    }

                    if (mark != null) {

                        MotionEvent tapEvent = event;

                        controller.tapHandler.handleTouchRelease(tapEvent);

                        SelectCommand command = new SelectCommand(mark, controller);
                        controller.commandQueue.push(command);
                        controller.commandQueue.commit();

                        code |= 0x10;
                        code |= 0x01;
                    }

                    downEvent = null;
                }
            }

            return code;
        }
    }

    // Tap 和 Drag 事件的分发
    private class TapHandler {

        /**
         * Drags the currently selected mark from touches that landed neither on it nor on its
         * buttons.
         */
        private DragHandler dragHandler;

        public TapHandler(Context context) {
            dragHandler = new DragHandler();
        }

        public void draw(Canvas canvas) {
        }

        /**
         * Always returns the consumed bit. With a selection it feeds the event to the drag; a
         * quick up or cancel also commits a RedrawCommand, which clears the selection when the
         * last command was a SelectCommand, so tapping empty space deselects.
         */
        public int handleTouch(MotionEvent event) {
            int flags = 0x00;
            int action = event.getActionMasked();
            BaseMark currentMark = controller.controls.mark;

            flags |= 0x01;
            if (currentMark != null) {
                dragHandler.setMark(controller.controls.mark);
                flags |= dragHandler.handleTouch(event);

                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    dragHandler.setMark(null);
                    long touchTime = event.getEventTime() - event.getDownTime();
                    if (touchTime < ViewConfiguration.getTapTimeout()) {
                        flags |= 0x10;
                        controller.commandQueue.push(new RedrawCommand(controller));
                        controller.commandQueue.commit();
                    }
                }
            }

            return flags;
        }

        /**
         * Finishes the drag started by SelectHandler's forwarded down, without the deselecting
         * commit that handleTouch would make.
         */
        public int handleTouchRelease(MotionEvent event) {
            int flags = dragHandler.handleTouch(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHandler.setMark(null);
            }
            return flags;
        }
    }

    /**
     * Moves the mark given by setMark by finger deltas; TapHandler sets it to the selection for
     * each event and clears it on up or cancel, so with no mark every event returns 0.
     */
    public class DragHandler {
        private BaseMark mark;
        private boolean dragging;
        private float lastX;
        private float lastY;

        public void setMark(BaseMark mark) {
            this.mark = mark;
        }

        public int handleTouch(MotionEvent event) {
            if (mark == null) {
                return 0;
            }

            int flags = 0x0;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                controller.performDragStart(mark);
                flags |= 0x10;
            }

            if (action == MotionEvent.ACTION_MOVE && dragging) {
                flags |= 0x10;
                float currentX = event.getX();
                float currentY = event.getY();
                float offsetX = currentX - lastX;
                float offsetY = currentY - lastY;
                lastX = currentX;
                lastY = currentY;
                if(focusMode == 1) {
                    mark.translate(offsetX, offsetY);
                }
                controller.performDrag(mark, offsetX, offsetY);
            }

            // A cancel does not clear dragging here; the next down resets it.
            if (action == MotionEvent.ACTION_UP && dragging) {
                controller.performMoveEnd(mark);
                dragging = false;
            }

            return dragging ? (flags | 0x01) : flags;
        }
    }

    /**
     * Makes a mark the selection: it is appended or moved to the end of the controller list, taken
     * out of SelectHandler and placed in controls; a previous selection that is still listed goes
     * back to SelectHandler.
     */
    public class SelectCommand implements Command {

        private BaseMark mark;
        private MarkController controller;

        public SelectCommand(BaseMark mark, MarkController controller) {
            this.mark = mark;
            this.controller = controller;
        }

        @Override
        public void execute() {
            if (mark == null) {
                return;
            }

            BaseMark prev = controller.controls.mark;

            // Cases split on whether prev and mark are still listed; a prev that is no longer
            // listed is not returned to SelectHandler.
            if (prev != null) {

                if (controller.marks.contains(prev)) {
                    // 历史和当前都在 list
                    if (controller.marks.contains(mark)) {
                        // 选中历史图片
                        if (!prev.equals(mark)) {
                            // 当前选中和历史选中不一致
                            controller.marks.remove(mark);
                            controller.marks.addLast(mark);
                            controller.controls.setMark(mark);
                            controller.selectHandler.removeMark(mark);
                            controller.selectHandler.addMark(prev);
                        } else {
                            // 当前选中和历史选中一致
                            Logger.log("WaterMarkView :handle: none");
                        }
                    } else {
                        // 从 list 中新选择图片
                        controller.marks.addLast(mark);
                        controller.controls.setMark(mark);
                        controller.selectHandler.addMark(prev);
                    }
                } else {
                    // 历史不在 list
                    if (controller.marks.contains(mark)) {
                        // 当前图片历史显示过，需要去除
                        controller.marks.remove(mark);
                        controller.marks.addLast(mark);
                        controller.controls.setMark(mark);
                        controller.selectHandler.removeMark(mark);
                    } else {
                        // 选中新图片
                        controller.marks.addLast(mark);
                        controller.controls.setMark(mark);
                    }
                }
                // onFocusSwitch fires for any different prev, even one just removed; reselecting
                // the same mark fires nothing.
                if (!prev.equals(mark)) {
                    controller.performSwitch(prev, mark);
                }
            } else {
                // 从发生过的图片中选中
                if (controller.marks.contains(mark)) {
                    controller.marks.remove(mark);
                    controller.marks.addLast(mark);
                    controller.controls.setMark(mark);
                    controller.selectHandler.removeMark(mark);
                } else {
                    controller.marks.addLast(mark);
                    controller.controls.setMark(mark);
                }
                // With no previous selection onGainFocus fires, whether or not the mark was
                // already listed.
                controller.performGain(mark);
            }
        }

        /**
         * Run by CommandChain when a command of another class follows. It acts on the current
         * selection, not this command's mark: fires onLoseFocus, returns the mark to SelectHandler
         * if still listed, then resets controls.
         */
        @Override
        public void cancel() {
            // 放弃
            BaseMark prev = controller.controls.mark;
            if (prev != null) {
                controller.performLose(prev);
                if (controller.marks.contains(prev)) {
                    controller.selectHandler.addMark(prev);
                }
            }
            controller.controls.reset();
        }
    }

    /**
     * Only invalidates; pushed after a SelectCommand, its commit is what triggers that command's
     * cancel and so the deselection.
     */
    public class RedrawCommand implements Command {

        private MarkController controller;

        public RedrawCommand(MarkController controller) {
            this.controller = controller;
        }

        @Override
        public void execute() {
            invalidate();
        }

        @Override
        public void cancel() {
            // 无所谓
        }
    }

    /**
     * Keeps the last two pushed commands. commit runs the newest, first cancelling the previous
     * when their classes differ: Select then Redraw deselects, Select then Select just swaps
     * through execute, and Redraw then Select cancels a no-op.
     */
    public class CommandChain {

        private Command current;
        private Command prev;

        public CommandChain(Command command) {
            this.current = command;
        }

        /**
         * The older prev is dropped, so only one step back is ever cancelled.
         */
        public void push(Command command) {
            prev = current;
            current = command;
        }

        public void commit() {
            if (prev != null && prev.getClass() != current.getClass()) {
                prev.cancel();
            }
            current.execute();
        }
    }

    public interface Command {
        void execute();
        void cancel();
    }

    /**
     * Callbacks fired by MarkController's perform methods; onTransform receives the scale twice
     * and onRotate the gesture's start angle.
     */
    public interface FocusListener {
        void onFocusSwitch(BaseMark preMark, BaseMark curMark);
        void onTransform(float scale, float rot, BaseMark preMark);
        void onRotate(float tmpRot, BaseMark topMark);
        void onRelease(BaseMark topMark);
        void onSingleTap(BaseMark topMark);
        void onDrag(BaseMark topMark);
        void onLoseFocus(BaseMark curMark);
        void onGainFocus(BaseMark curMark);
    }
}
