/*
 * Draws multi-line text in a bordered frame with a delete button at the top-left corner and a
 * scale button at the bottom-right that rotates and resizes the text when dragged. Lines are
 * measured into bounds around (centerX, centerY) in untransformed space while textMatrix holds
 * translation and rotation, so drawing concatenates the matrix and every hit test maps the touch
 * back through its inverse. Zooming changes the font size, not the matrix, so every size, text or
 * typeface change re-runs updateBounds. A tap on the delete corner puts the view into STATE_DELETE
 * and notifies the OnDeleteListener.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.util.FormatUtils;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;

public class JigsawZoomTextView extends BaseZoomView implements JigsawItemView<TextItemData> {

    /**
     * 20 dp in pixels, computed once at class load; scale-button drags nearer the text centre than
     * this rotate the text without resizing it.
     */
    public static final int MIN_ZOOM_DISTANCE = ScreenUtil.getInstance().dpToPx(20.0F);
    private String text;
    private List<String> lines;
    private Paint textPaint;
    private float textSize;
    private float centerX;
    private float centerY;

    private float translateX;
    private float translateY;
    private float angle;
    /**
     * Padded text rectangle in untransformed space, rebuilt by updateBounds; the frame, the button
     * positions and all hit tests use it.
     */
    private RectF bounds;
    private Bitmap scaleButtonBitmap;
    private Bitmap deleteButtonBitmap;
    private Paint borderPaint;
    private int borderWidth;
    private int borderColor;
    private int padding;

    /**
     * Maps untransformed text space to view space; inverseMatrix is scratch that each hit test
     * resets and refills from it, so it carries nothing between calls.
     */
    private Matrix textMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();

    /**
     * Angle and distance from the mapped centre to the finger at the previous scale-button event;
     * each MOVE turns them into rotation and zoom deltas.
     */
    private float lastAngle;
    private float lastDistance;

    /**
     * STATE_ZOOM lasts from a DOWN on the scale button until UP or CANCEL; STATE_DELETE makes
     * onTouchEventImpl consume every later event.
     */
    private ZoomState textZoomState = ZoomState.STATE_NONE;
    private OnDeleteListener deleteListener;

    /**
     * Casts to TextItemData, so any other item type throws ClassCastException.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        setJigsawItemData((TextItemData) jigsawItemData);
    }

    public void setJigsawItemData(TextItemData jigsawItemData) {

    }

    @Override
    public TextItemData getJigsawItemData() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    public static enum ZoomState {
        STATE_NONE,
        STATE_ZOOM,
        STATE_DELETE
    }

    public static interface OnDeleteListener{
        public void onDelete();
    }

    public JigsawZoomTextView(Context context) {
        this(context, null);
    }

    public JigsawZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textSize = 30;
        borderColor = FormatUtils.parseColor("#30da9c");
        borderWidth = 2;
        padding = 10;

        init();
    }

    public void setText(String text) {
        this.text = text;

        this.lines = splitText(text,"\n");

        updateBounds();
    }

    public String getText() {
        return text;
    }


    /**
     * 设置文本的大小
     */

    public void setTextSize(float textSize) {

        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);

        updateBounds();
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateX(float translateX) {
        // Posts only the difference from the stored value, so the call moves the text to the new
        // offset rather than adding to it; e.g. going from 10 to 25 posts a shift of 15.
        textMatrix.postTranslate(translateX - this.translateX, 0);
        this.translateX = translateX;

        invalidate();
    }

    public void setTranslateY(float translateY) {
        textMatrix.postTranslate(0, translateY - this.translateY);
        this.translateY = translateY;

        invalidate();
    }

    public void setAngle(float angle) {
        // Rotates by the difference from the stored angle, about the text centre as currently
        // mapped to view space, so the block turns in place.
        float[] centerPoint = getMapCenter();
        textMatrix.postRotate(angle - this.angle, centerPoint[0], centerPoint[1]);
        this.angle = angle;

        invalidate();

    }

    public float getAngle() {
        return angle;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean hitTest(MotionEvent event) {

        float[] touchPoint = new float[2];
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();

        inverseMatrix.reset();
        textMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint);

        RectF newRect = new RectF(bounds);

        // Grows the hit area by one delete-button size on each side, so touches on the corner
        // buttons, which hang half outside the frame, still count.
        newRect.inset(-deleteButtonBitmap.getWidth(), -deleteButtonBitmap.getHeight());

        return newRect.contains(touchPoint[0], touchPoint[1]);

    }

    @Override
    void onRotate(float delta, float x, float y) {

        angle += delta;

        float[] mapCenter = getMapCenter();


        textMatrix.postRotate(delta, mapCenter[0], mapCenter[1]);

    }

    @Override
    public Matrix getMatrix() {
        return textMatrix;
    }
    public void setMatrix(Matrix matrix) {
        textMatrix.set(matrix);
    }

    @Override
    void onZoom(float delta, float x, float y) {

        // Clamps the new size to 4..200 by rewriting delta; e.g. size 30 with delta 10 would give
        // 300, so delta becomes 200/30 and the size lands on exactly 200.
        float newSize = textSize * delta;

        if (newSize < 4) {
            delta = 4f / textSize;
        } else if (newSize > 200) {
            delta = 200f / textSize;
        }

        // Resizing goes through the font size, not textMatrix, so bounds are re-measured; x and y
        // are unused.
        setTextSize(textSize * delta);
    }

    @Override
    void onTranslate(float dx, float dy) {
        translateX += dx;
        translateY += dy;

        textMatrix.postTranslate(dx, dy);
    }

    @Override
    boolean onTouchEventImpl(MotionEvent event) {
        int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;

        //TextView在删除中，不响应其他事件
        if(textZoomState == ZoomState.STATE_DELETE){
            return true;
        }

        if (actionCode == MotionEvent.ACTION_DOWN) {

            // The delete corner is tested before the scale corner, so a touch inside both counts
            // as delete.
            if (onGestureTouchEvent(event)) {
                textZoomState = ZoomState.STATE_DELETE;

                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch delete btn !!!");

                if(deleteListener != null){
                    deleteListener.onDelete();
                }

                return true;
            } else if (isOnScaleButton(event)) {
                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zoom btn !!!");

                textZoomState = ZoomState.STATE_ZOOM;
                // Records the starting angle and distance from the on-screen text centre, so the
                // first MOVE yields deltas relative to the touch-down point.
                float[] centerPoint = getMapCenter();
                lastAngle = MathExt.calculate_degree(centerPoint[0], centerPoint[1],
                        event.getX(), event.getY());

                lastDistance = MathExt.calculate_distance(centerPoint[0], centerPoint[1],
                        event.getX(), event.getY());
                return true;
            }
        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            if (textZoomState == ZoomState.STATE_ZOOM) {
                float[] centerPoint = getMapCenter();
                float degree = MathExt.calculate_degree(centerPoint[0], centerPoint[1],
                        event.getX(), event.getY());

                float delta = degree - lastAngle;
                rotate(delta, centerPoint[0], centerPoint[1]);

                lastAngle = degree;

                // Zoom
                float distance = MathExt.calculate_distance(centerPoint[0], centerPoint[1],
                        event.getX(), event.getY());

                // Near the centre the zoom is skipped and lastDistance is kept, so the next
                // qualifying MOVE compares against the last applied distance; e.g. lastDistance
                // 100 and distance 150 give delta 1.5, taking size 30 to 45.
                if (distance >= MIN_ZOOM_DISTANCE) {
                    delta = distance / lastDistance;
                    zoom(delta, centerPoint[0], centerPoint[1]);
                    lastDistance = distance;
                    Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom = " + delta);

                }

                Logger.log("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom end ");

                return true;
            }
        }else if(actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL){
            textZoomState = ZoomState.STATE_NONE;
        }
        // False for anything not handled above, such as a DOWN that misses both buttons or a MOVE
        // outside STATE_ZOOM.
        return false;
    }

    /**
     * 设置Zoom的回调接口
     *
     * @param onZoomListener
     */
    @Override
    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.zoomListener = onZoomListener;
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);

        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawText(canvas);
        drawFrame(canvas);
    }

    private void init() {
        // The paint must exist before setText, because setText re-measures lines through
        // updateBounds using textPaint; textSize and padding were already set by the constructor.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(FormatUtils.parseColor("#000000"));
        textPaint.setTextSize(textSize);
        setText("双击修改");

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        scaleButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_scale_btn);
        deleteButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_delete_btn);

        updateBounds();
    }

    private void drawText(Canvas canvas) {
        if (CollectionTools.isEmpty(lines)) {
            return;
        }

        RectF lineRectF = measureLines(lines, textPaint);

        // Line height comes from font metrics alone, so measuring any sample string gives the same
        // pitch for every line.
        RectF firstRectF = measureText("XX", textPaint);

        float yTop = centerY - lineRectF.height() / 2;

        float[] startPoints = {centerX, yTop };

        canvas.save();
        canvas.concat(textMatrix);

        int size = lines.size();
        for(int i = 0; i < size; i ++) {
            String line = lines.get(i);

            // Vertical centre of line i: block top plus i full line heights plus half a line; e.g.
            // with 35 px lines the second line's centre is yTop + 52.5.
            float[] point = {startPoints[0], startPoints[1] + i * firstRectF.height() + firstRectF.height() / 2};

            float[] startPoint = computeTextPosition(line, textPaint, point);

            canvas.drawText(line, startPoint[0], startPoint[1], textPaint);
        }

        canvas.restore();
    }

    private void drawFrame(Canvas canvas) {

        RectF newRectF = new RectF(bounds);

        // Corners are taken in untransformed space and drawn through textMatrix, so the frame and
        // buttons rotate and move with the text.
        float[] leftTopPoint = new float[] {newRectF.left, newRectF.top};

        float[] leftBottomPoint = new float[] {newRectF.left, newRectF.bottom};

        float[] rightTopPoint = new float[] {newRectF.right, newRectF.top};

        float[] rightBottomPoint = new float[] {newRectF.right, newRectF.bottom};

        canvas.save();
        canvas.concat(textMatrix);

        //draw rect frame
        canvas.drawLine(leftTopPoint[0], leftTopPoint[1], leftBottomPoint[0], leftBottomPoint[1], borderPaint);

        canvas.drawLine(leftBottomPoint[0], leftBottomPoint[1], rightBottomPoint[0], rightBottomPoint[1], borderPaint);

        canvas.drawLine(rightBottomPoint[0], rightBottomPoint[1], rightTopPoint[0], rightTopPoint[1], borderPaint);

        canvas.drawLine(rightTopPoint[0], rightTopPoint[1], leftTopPoint[0], leftTopPoint[1], borderPaint);

        //draw delete and scale button
        canvas.drawBitmap(deleteButtonBitmap, leftTopPoint[0] - deleteButtonBitmap.getWidth() / 2
                , leftTopPoint[1] - deleteButtonBitmap.getHeight() / 2, null);
        // Each button bitmap is centred on its corner, half inside and half outside the frame,
        // which is why the hit areas extend past bounds.
        canvas.drawBitmap(scaleButtonBitmap, rightBottomPoint[0] - scaleButtonBitmap.getWidth() / 2
                , rightBottomPoint[1] - scaleButtonBitmap.getHeight() / 2, null);

        canvas.restore();
    }

    private float[] computeTextPosition(String text, Paint paint, float[] point) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        RectF rectF = measureText(text, paint);

        // Converts a line's vertical centre to its baseline: adding half the metrics height and
        // subtracting bottom equals subtracting (top + bottom) / 2; e.g. top -28 and bottom 7 put
        // the baseline 10.5 px below the centre.
        float yPoint = point[1] + rectF.height() / 2 - fontMetrics.bottom;

        return new float[]{point[0], yPoint};


    }

    private RectF measureLines(List<String> lines, Paint paint) {
        RectF rectF = new RectF();
        if(CollectionTools.isEmpty(lines)) {
            return rectF;
        }

        float maxWidth = rectF.width();
        float lineHeight = rectF.height();

        int size = lines.size();
        for(int i = 0; i < size; i ++) {
            String line = lines.get(i);
            RectF tempRectF = measureText(line, paint);

            lineHeight += tempRectF.height();
            if(tempRectF.width() > maxWidth) {
                maxWidth = tempRectF.width();
            }
        }

        rectF.set(0, 0, maxWidth, lineHeight);

        return rectF;
    }

    private RectF measureText(String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Width depends on the text, but height is bottom minus top of the font metrics, the same
        // for any string at this paint's size and typeface.
        float width = paint.measureText(text);
        float height = fontMetrics.bottom - fontMetrics.top;

        RectF rectF = new RectF(0, 0, width, height);

        return rectF;
    }

    private void updateBounds() {
        RectF newRectF = measureLines(lines, textPaint);

        bounds = new RectF(newRectF);

        bounds.offset(centerX - newRectF.width() / 2, centerY - newRectF.height() / 2);

        bounds.inset(-padding, -padding);
    }

    private List<String> splitText(String text, String spliteChar){
        List<String> result = new ArrayList<String>();
        // Null or empty text gives an empty list, which drawText skips and measureLines turns into
        // a zero-size rect before padding.
        if(TextUtils.isEmpty(text)){
            return result;
        }
        // String.split takes a regular expression and drops trailing empty strings, so "a\n"
        // yields one line while "a\n\nb" keeps an empty middle line.
        String[] texts = text.split(spliteChar);
        if(texts.length <= 0){
            return result;
        }

        for(String sub : texts){
            result.add(sub);
        }
        return result;
    }

    private boolean onGestureTouchEvent(MotionEvent event) {
        float[] touchPoint = new float[2];
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();


        inverseMatrix.reset();
        textMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint);

        // Hit square twice the delete bitmap's size, centred on the frame's top-left corner where
        // that button is drawn.
        RectF arcRect = new RectF();
        arcRect.left = bounds.left - deleteButtonBitmap.getWidth();
        arcRect.top = bounds.top - deleteButtonBitmap.getHeight();
        arcRect.right = bounds.left + deleteButtonBitmap.getWidth();
        arcRect.bottom = bounds.top + deleteButtonBitmap.getHeight();

        return arcRect.contains(touchPoint[0], touchPoint[1]);
    }

    private boolean isOnScaleButton(MotionEvent event) {
        float[] touchPoint = new float[2];
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();

        inverseMatrix.reset();
        textMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint);

        RectF arcRect = new RectF();
        arcRect.left = bounds.right - scaleButtonBitmap.getWidth();
        arcRect.top = bounds.bottom - scaleButtonBitmap.getHeight();
        arcRect.right = bounds.right + scaleButtonBitmap.getWidth();
        arcRect.bottom = bounds.bottom + scaleButtonBitmap.getHeight();

        return arcRect.contains(touchPoint[0], touchPoint[1]);
    }


    /**
     * Centre of bounds mapped through textMatrix into view coordinates; it is the rotation pivot
     * and the origin for the scale-button angle and distance.
     */
    public float[] getMapCenter() {
        float[] centerPoint = {bounds.centerX(), bounds.centerY()};
        textMatrix.mapPoints(centerPoint);

        return centerPoint;
    }

}
