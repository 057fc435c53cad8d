/*
 * Draws a bitmap icon inside a FrameLayout that also holds inflated delete and operate handles.
 * All touches pass through onTouch, which splits them three ways: a tap on the delete handle
 * deletes the icon, a drag on the operate handle resizes and rotates it, and touches on the body
 * are read as taps or drags. The owner calls setBaseBounds and then setScale. The icon's own size
 * is kept in scaledWidth and scaledHeight, and the view's size in viewWidth and viewHeight, which
 * is larger by twice handleRadius while focused. A tap toggles focus; setFocused then grows or
 * shrinks the view, shifts its translation so the image stays put, and reports the change through
 * the IconListener.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

public class JigsawPosterIconView extends FrameLayout implements View.OnTouchListener {
    private View deleteTouchView;
    private View deleteDisplayView;
    private View operateTouchView;
    private View operateDisplayView;
    private boolean focused;
    private float lastDragX;
    private float lastDragY;
    private Bitmap bitmap;
    /**
     * Size of the icon image, without the handle margin that focus adds.
     */
    private int scaledWidth;
    private int scaledHeight;
    private Paint borderPaint;
    private int baseWidth;
    private int baseHeight;
    private Rect globalRect;
    private GestureDetector gestureDetector;
    private GestureDetector deleteGestureDetector;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * handleRadius is the mean of the touch and display handle lengths; for example, 40 and 24
     * give 32.
     */
    private float touchLength;
    private float handleRadius;
    /**
     * Screen center of the view, captured when an operate drag starts and held fixed during that
     * drag.
     */
    private PointF centerPoint;
    /**
     * Vector from centerPoint to the rotated bottom-right corner, moved by each finger delta
     * during an operate drag.
     */
    private PointF cornerVector;
    /**
     * Angle in degrees of the half-diagonal in the unrotated icon; a 200x100 icon gives about
     * 26.57.
     */
    private double rotationAngle;
    private boolean dragging;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    /**
     * Rotation snapping tolerance, in degrees.
     */
    private final float snapThreshold = 3.0f;
    private final float handleScale = 2.0f;
    private final float focusedAlpha = 0.8f;
    private JigsawPosterIconFrame.IconListener iconListener;
    private Matrix transformMatrix;
    private RectF tempRect;
    private RectF mappedRect;

    public JigsawPosterIconView(Context context) {
        super(context);
        initialize(context);
    }

    public JigsawPosterIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public JigsawPosterIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        setClipChildren(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.context.getResources().getColor(R.color.edit_watermark_focus_border));
        borderPaint.setStrokeWidth(this.context.getResources().getDimension(R.dimen.poster_icon_border_stroke));
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes are four stroke widths long with gaps of two stroke widths.
        DashPathEffect effect = new DashPathEffect(new float[]{borderPaint.getStrokeWidth() * 4, borderPaint.getStrokeWidth() * 2}, 1);
        borderPaint.setPathEffect(effect);

        // Turns on bitmap filtering and anti-aliasing for every draw, so scaled bitmaps look
        // smooth.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        touchLength = this.context.getResources().getDimension(R.dimen.poster_icon_button_touch_length);
        float displayLength = this.context.getResources().getDimension(R.dimen.poster_icon_button_length);
        handleRadius = (touchLength + displayLength) * 0.5f;
        globalRect = new Rect();
        centerPoint = new PointF();
        cornerVector = new PointF();

        dragging = false;
        lastDragX = 0;
        lastDragY = 0;
        focused = false;

        // Body detector: a tap toggles focus, and scrolls report raw-coordinate deltas from the
        // last position, which onDown seeds.
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            private float lastX = 0;
            private float lastY = 0;
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                toggleFocus();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first scroll of a gesture sends onDragStart, which the frame forwards only
                // while it is focused.
                if(!dragging){
                    if(iconListener != null) {
                        iconListener.onDragStart();
                    }
                    dragging = true;
                }

                if(iconListener != null) {
                    iconListener.onDragMove(e2.getRawX() - lastX, e2.getRawY() - lastY);
                }
                lastX = e2.getRawX();
                lastY = e2.getRawY();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });

        deleteGestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true from onDown lets the detector follow the rest of the gesture so
                // it can report the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (null != iconListener) {
                    iconListener.onDeleteClicked();
                }
                return true;
            }
        });
        findChildViews();
        transformMatrix = new Matrix();
        tempRect = new RectF();
        mappedRect = new RectF();
    }

    private void findChildViews() {
        // attachToRoot is true, so the handles become children of this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.poster_icon_layout, this, true);
        deleteTouchView = rootView.findViewById(R.id.icon_delete_touch);
        deleteTouchView.setOnTouchListener(this);
        deleteDisplayView = rootView.findViewById(R.id.icon_delete_display);
        operateTouchView = rootView.findViewById(R.id.icon_operate_touch);
        operateTouchView.setOnTouchListener(this);
        operateDisplayView = rootView.findViewById(R.id.icon_operate_display);
        // Touches on the body also reach onTouch and go to its final branch.
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            canvas.setDrawFilter(drawFilter);
            if (focused) {
                // When focused, the dashed border is inset by half the touch length and the bitmap
                // by handleRadius, leaving room for the corner handles; when unfocused, the bitmap
                // fills the view.
                float half = touchLength * 0.5f;
                canvas.drawRect(half, half, viewWidth - half, viewHeight - half, borderPaint);
                RectF dstRectF = new RectF(handleRadius, handleRadius, viewWidth - handleRadius, viewHeight - handleRadius);
                canvas.drawBitmap(bitmap, null, dstRectF, borderPaint);
            } else {
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, viewWidth, viewHeight), borderPaint);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The grandparent is the table that holds the frame; while its selection is active, the
        // icon handles no touches.
        if(getParent() != null && getParent().getParent() != null
                && ((JigsawTouchTableView)getParent().getParent()).isSelectionActive()) {
            return false;
        }

        float x = event.getRawX(), y = event.getRawY();
        int id =  v.getId();
        int action = event.getAction();
        if (id == R.id.icon_delete_touch) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A pressed handle is enlarged and dimmed until release; the tap itself is
                    // detected by deleteGestureDetector.
                    setHandleVisual(deleteDisplayView, true);
                    break;

                case MotionEvent.ACTION_UP:
                    setHandleVisual(deleteDisplayView, false);
                    break;
            }
            return deleteGestureDetector.onTouchEvent(event);
        } else if (id == R.id.icon_operate_touch) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Positions are stored relative to the captured center, so each move yields
                    // the finger's movement since the last event.
                    captureCornerVector();
                    lastDragX = x - centerPoint.x;
                    lastDragY = y - centerPoint.y;
                    dragging = true;
                    setHandleVisual(operateDisplayView, true);
                    break;

                case MotionEvent.ACTION_UP:
                    dragging = false;
                    setHandleVisual(operateDisplayView, false);
                    // resizeByDrag only calls layout(), so the final size is written to the layout
                    // params on release to survive later layout passes.
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    layoutParams.width = viewWidth;
                    layoutParams.height = viewHeight;
                    setLayoutParams(layoutParams);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float deltaX = x - centerPoint.x - lastDragX;
                        float deltaY = y - centerPoint.y - lastDragY;
                        resizeByDrag(deltaX, deltaY);
                        lastDragX = x - centerPoint.x;
                        lastDragY = y - centerPoint.y;
                    }
                    break;
            }
            return true;
        } else {
            // UP or CANCEL on the body ends the drag so the frame can reset its alignment.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if(iconListener != null){
                    iconListener.onDragEnd();
                }
                dragging = false;
            }
            return gestureDetector.onTouchEvent(event);
        }
    }

    public void setBaseBounds(Rect bounds) {
        // Sets the base and view sizes only; scaledWidth and scaledHeight stay unset until
        // setScale.
        baseWidth = bounds.width();
        baseHeight = bounds.height();
        this.viewWidth = baseWidth;
        this.viewHeight = baseHeight;
    }

    public void setSourceImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOnIconListener(JigsawPosterIconFrame.IconListener iconListener) {
        this.iconListener = iconListener;
    }

    public void translateBy(float deltaX, float deltaY) {
        this.setTranslationX(this.getTranslationX() + deltaX);
        this.setTranslationY(this.getTranslationY() +  deltaY);
    }

    public void setScale(float scale) {
        // Rounded to the nearest pixel: a base of 150 at scale 1.25 gives 187.5 + 0.5, which
        // truncates to 188.
        this.scaledWidth = (int) (baseWidth * scale + 0.5f);
        this.scaledHeight = (int) (baseHeight * scale + 0.5f);
        viewWidth = scaledWidth;
        viewHeight = scaledHeight;
        this.measure(MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
        setLayoutParams(layoutParams);
        invalidate();
    }

    public void setFocusedBoxed(Boolean focus) {
        setFocused(focus);
    }

    public void getRotatedBounds(Rect rect) {
        float left = this.getLeft_Icon();
        float top = this.getTop_Icon();
        // When focused, the icon size (without handles) is used and the left and top include
        // handleRadius, so the box covers the image only.
        float right = left + (focused ? scaledWidth : this.getWidth());
        float bottom = top + (focused ? scaledHeight : this.getHeight());
        tempRect.set(left, top, right, bottom);
        transformMatrix.reset();
        // Rotating about the rectangle's center and mapping it gives its axis-aligned bounds; a
        // 100x100 icon at 45 degrees becomes about 141 px wide.
        transformMatrix.postRotate(getRotation(), tempRect.centerX(), tempRect.centerY());
        transformMatrix.mapRect(mappedRect, tempRect);
        rect.set(
                (int)(mappedRect.left + 0.5f),
                (int)(mappedRect.top + 0.5f),
                (int)(mappedRect.right + 0.5f),
                (int)(mappedRect.bottom + 0.5f)
        );
    }

    public float getIconWidth(){
        return scaledWidth;
    }

    public float getIconHeight(){
        return scaledHeight;
    }

    public float getLeft_Icon(){
        return getLeftMargin() + getTranslationX();
    }

    public float getTop_Icon(){
        return getTopMargin() + getTranslationY();
    }

    public float getLeftMargin(){
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // When focused, the view has grown by handleRadius on each side, so adding it back gives
        // the image's edge.
        if (focused) {
            return layoutParams.leftMargin + handleRadius;
        } else {
            return layoutParams.leftMargin;
        }
    }

    public float getTopMargin(){
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (focused) {
            return layoutParams.topMargin + handleRadius;
        } else {
            return layoutParams.topMargin;
        }
    }

    public float getIconScale(){
        // The current image width over the base width; for example, 300 over 200 gives 1.5.
        return  (float) scaledWidth / baseWidth;
    }

    public float getIconTranslationX(){
        if (focused) {
            // Adding handleRadius cancels the shift that updateLayoutForFocus applies, so the
            // reported translation is the same whether focused or not.
            return getTranslationX() + handleRadius;
        } else {
            return getTranslationX();
        }
    }

    public float getIconTranslationY(){
        if (focused) {
            return getTranslationY() + handleRadius;
        } else {
            return getTranslationY();
        }
    }

    private void setHandleVisual(View view, boolean active) {
        if (active) {
            view.setAlpha(focusedAlpha);
            view.setScaleX(handleScale);
            view.setScaleY(handleScale);
        } else {
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    // Records the on-screen center and the vector from it to the rotated bottom-right corner
    private void captureCornerVector() {
        this.getGlobalVisibleRect(globalRect);
        centerPoint.set(globalRect.centerX(), globalRect.centerY());
        // Half the diagonal. For 200x100: sqrt(10000 + 2500) is about 111.8, and acos(100 / 111.8)
        // is about 26.57 degrees; at rotation 0 the corner vector is (100, 50).
        double diagonal = Math.sqrt(scaledWidth * scaledWidth * 0.25f + scaledHeight * scaledHeight * 0.25f);
        rotationAngle = Math.toDegrees(Math.acos(scaledWidth * 0.5d / diagonal));
        double radians = Math.toRadians(rotationAngle + getRotation());
        cornerVector.set((float)(diagonal * Math.cos(radians)), (float)(diagonal * Math.sin(radians)));
    }

    // Resizes and rotates the icon so that its corner follows the dragged handle
    private void resizeByDrag(float deltaX, float deltaY) {
        // Example: corner (100,50) moved by (20,10) becomes (120,60), with a half-diagonal of
        // 134.16. rotationAngle stays fixed during the drag, so the aspect ratio holds: 2 * 134.16
        // * cos(26.57) gives a width of 240 and a height of 120.
        cornerVector.offset(deltaX, deltaY);
        double diagonal = Math.sqrt(cornerVector.x * cornerVector.x + cornerVector.y * cornerVector.y);
        float newAngle = computeRotationSnap(cornerVector, diagonal);
        int newWidth = (int)(diagonal * Math.cos(Math.toRadians(rotationAngle)) * 2 + 0.5d);
        int newHeight = (int)(diagonal * Math.sin(Math.toRadians(rotationAngle)) * 2 + 0.5d);
        int dw = newWidth - scaledWidth;
        int dh = newHeight - scaledHeight;

        // The step is applied only if both view sides stay at least 2.3 times handleRadius. The
        // moved corner vector is kept either way.
        if( viewWidth + dw >= handleRadius * 2.3f && viewHeight + dh >= handleRadius * 2.3f) {
            viewWidth += dw;
            viewHeight += dh;
            scaledWidth = newWidth;
            scaledHeight = newHeight;
            setRotation(newAngle);
            this.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            // Growing by 40 px shifts the translation by -20 px, so the center stays fixed under
            // the rotation.
            applyOffsetAndLayout(dw, dh);
        }
    }

    // Snaps the rotation to a right angle when it lies within the threshold
    private float computeRotationSnap(PointF corner, double diagonal) {
        double radians;
        if (corner.y > 0) {
            // The corner's angle comes from acos, signed by y. Subtracting rotationAngle gives the
            // rotation: a corner at 116.57 degrees with a rotationAngle of 26.57 gives 90.
            radians = Math.acos(corner.x / diagonal);
        } else if ( corner.y < 0) {
            radians = -Math.acos(corner.x / diagonal);
        } else {
            radians = Math.PI;
        }
        float angle = (float) ((float) Math.toDegrees(radians) - rotationAngle);

        // Angles within 3 degrees of -90, 0, 90 or ±180 snap; both ±180 give 180. For example,
        // 88.5 becomes 90, while 86 is kept.
        if (Math.abs(angle - -90) <= snapThreshold) {
            return -90;
        } else if (Math.abs(angle) <= snapThreshold) {
            return 0;
        } else if (Math.abs(angle - 90) <= snapThreshold) {
            return 90;
        } else if (Math.abs(angle - -180) <= snapThreshold) {
            return 180;
        } else if (Math.abs(angle - 180) <= snapThreshold) {
            return 180;
        } else {
            return angle;
        }
    }


    private void applyOffsetAndLayout(int deltaW, int deltaH) {
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        // Lays out at the current margins with the new size; the layout params are updated only on
        // ACTION_UP.
        this.layout(left, top, left + viewWidth, top + viewHeight);
        translateBy(-0.5f * deltaW, -0.5f * deltaH);
    }


    private void toggleFocus() {
        setFocused(!focused);
    }

    private void setFocused(boolean focus) {
        // Handles change visibility first, then the view is resized, then the frame is notified,
        // so the frame sees the new size.
        if (focused != focus) {
            focused = focus;
            updateHandleVisibility();
            updateLayoutForFocus();
            notifyFocusChanged();
        }
    }

    // Grows the view by the handle margin when focused and shrinks it back otherwise
    private void updateLayoutForFocus() {
        int excessLength;
        if (focused) {
            // With a handleRadius of 32, the excess is 64: a focused 200x100 icon becomes a
            // 264x164 view, and the translation moves by -32 on each axis so the image stays
            // still. Losing focus reverses this.
            excessLength = (int)(handleRadius * 2.0f);
            // The size before growing is the current laid-out size, which is the icon itself.
            this.scaledWidth = this.getWidth();
            this.scaledHeight = this.getHeight();
            this.viewWidth = this.scaledWidth + excessLength;
            this.viewHeight = this.scaledHeight + excessLength;
        } else {
            excessLength = (int)(handleRadius * -2.0f);
            this.scaledWidth = this.getWidth() + excessLength;
            this.scaledHeight = this.getHeight() + excessLength;
            this.viewWidth = this.scaledWidth;
            this.viewHeight = this.scaledHeight;
        }

        this.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        this.layout(left, top, left + viewWidth, top + viewHeight);
        translateBy(-0.5f * excessLength, -0.5f * excessLength);
        // The new size is also stored in the layout params so later layout passes keep it.
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        setLayoutParams(layoutParams);
    }

    /**
     * All four handle views are shown only while focused.
     */
    private void updateHandleVisibility() {
        if (focused) {
            deleteDisplayView.setVisibility(VISIBLE);
            deleteTouchView.setVisibility(VISIBLE);
            operateDisplayView.setVisibility(VISIBLE);
            operateTouchView.setVisibility(VISIBLE);
        } else {
            deleteDisplayView.setVisibility(GONE);
            deleteTouchView.setVisibility(GONE);
            operateDisplayView.setVisibility(GONE);
            operateTouchView.setVisibility(GONE);
        }
    }

    private void notifyFocusChanged() {
        if (focused) {
            // Gaining focus is reported as onTouchUp and losing it as onFocusCleared; the frame
            // handles both in updateFocusState.
            if (iconListener != null) {
                iconListener.onTouchUp();
            }
        } else {
            if (iconListener != null) {
                iconListener.onFocusCleared();
            }
        }
    }
}
