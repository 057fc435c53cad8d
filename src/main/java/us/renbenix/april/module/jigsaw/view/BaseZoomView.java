/*
 * Turns touches into drag, pinch-zoom and two-finger rotation applied to one accumulated Matrix.
 * onTouchEvent claims a gesture only when hitTest accepts the down event. It then offers each
 * event first to the subclass's onTouchEventImpl and then to a scale detector and a gesture
 * detector. Scale callbacks zoom about the focus and rotate by the change in angle between the
 * first two pointers. Scroll callbacks translate, with zoomState keeping drags out of a pinch.
 * Every change goes through rotate, zoom or translate, which update the matrix, call the subclass
 * hook, redraw and notify the optional listener in that order.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import us.renbenix.april.appbase.common.TouchScaleDetector;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;

/**
 * 手势拖动，手势缩放，手势旋转
 */
public abstract class BaseZoomView extends View implements HitTestable {

    public interface OnZoomListener {
        void onSingleTap();

        void onZoomed();

        void onTranslated();

        void onRotated();
    }

    /**
     * May be null; every notification checks it first.
     */
    protected OnZoomListener zoomListener;

    private TouchScaleDetector scaleGestureDetector;
    private GestureDetector gestureDetector;


    /**
     * Becomes STATE_ZOOM in onScaleBegin and STATE_DRAG in onScroll, and returns to STATE_NONE
     * only on ACTION_UP or ACTION_CANCEL.
     */
    private ZoomState zoomState = ZoomState.STATE_NONE;

    public enum ZoomState {
        STATE_NONE, STATE_ZOOM, STATE_DRAG
    }

    public BaseZoomView(Context context) {
        this(context, null);
    }


    public BaseZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new TouchScaleDetector(context, new ScaleListener());
    }


    public void setOnZoomListener(OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Holds every post-rotate, post-scale and post-translate since construction; nothing in this
     * class resets it.
     */
    private Matrix matrix = new Matrix();

    public final void rotate(float angle, float cx, float cy) {
        Logger.log("BaseZoomView :rotate: degrees = " + angle);
        // The matrix changes before the subclass hook runs, so both the hook and the listener see
        // the updated transform.
        matrix.postRotate(angle, cx, cy);
        onRotate(angle, cx, cy);
        invalidate();
        if (zoomListener != null) zoomListener.onRotated();
    }

    abstract void onRotate(float angle, float cx, float cy);


    public final void zoom(float scale, float cx, float cy) {
        Logger.log("BaseZoomView :zoom: zoom = " + scale);
        matrix.postScale(scale, scale, cx, cy);
        onZoom(scale, cx, cy);
        invalidate();
        if (zoomListener != null) zoomListener.onZoomed();
    }

    abstract void onZoom(float scale, float cx, float cy);

    public final void translate(float dx, float dy) {
        Logger.log("BaseZoomView :translate: dx = " + dx + ", dy = " + dy);
        matrix.postTranslate(dx, dy);
        onTranslate(dx, dy);
        invalidate();
        if (zoomListener != null) zoomListener.onTranslated();
    }

    abstract void onTranslate(float dx, float dy);


    @Override
    public Matrix getMatrix() {
        // Returns the live field instead of the View's own transform, so a caller that edits it
        // changes this view's state.
        return matrix;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //还原状态
                zoomState = ZoomState.STATE_NONE;
                result = onGestureTouchEvent(ev);
                break;
            case MotionEvent.ACTION_DOWN:
                // When hitTest rejects the down event, the method returns false, so the framework
                // stops sending the rest of that gesture here; when it accepts, execution falls
                // through to the default branch.
                result = hitTest(ev);

                Logger.log("BaseZoomView :dispatchTouchEvent: isCaptureScale = "+ result);
                if (!result)
                    break;
            default:
                // The OR keeps the true from an accepted ACTION_DOWN even if no handler consumes
                // the event.
                result |= onGestureTouchEvent(ev);
                break;

        }
        return result;
    }


    private boolean onGestureTouchEvent(MotionEvent event) {
        //先交给子view处理
        if (onTouchEventImpl(event)) {
            Logger.log("BaseZoomView :onGestureTouchEvent: onTouchEventImpl = true");
            return true;
        }
        // The scale detector runs before the gesture detector is asked, so it sees every event the
        // subclass lets through, even when the gesture detector consumes it.
        boolean scaleHandled = scaleGestureDetector.onTouchEvent(event);
        if (gestureDetector.onTouchEvent(event)) {
            Logger.log("BaseZoomView :onGestureTouchEvent: mGestureDetector = true");
            return true;
        }
        if (scaleHandled) {
            Logger.log("BaseZoomView :onGestureTouchEvent: mScaleGestureDetector = true");
            return true;
        }
        return false;
    }

    abstract boolean onTouchEventImpl(MotionEvent motionEvent);

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * -1 marks that no angle has been recorded yet for the current pinch.
         */
        private float lastAngle = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float scaleFactor = detector.getScaleFactor();
            final float cx = detector.getFocusX();
            final float cy = detector.getFocusY();
            // Zoom is applied about the pinch focus before any rotation for this event.
            zoom(scaleFactor, cx,cy);

            // Reads pointers 0 and 1 from the last event kept by TouchScaleDetector to measure the
            // finger angle.
            MotionEvent event = ((TouchScaleDetector) detector).getLastEvent();
            final float x0 = event.getX(0);
            final float y0 = event.getY(0);
            final float x1 = event.getX(1);
            final float y1 = event.getY(1);
            float angle = MathExt.calculate_degree(x0, y0, x1, y1);

            // The first scale event only records the angle; for example, 30 then 45 degrees
            // rotates by 15 degrees about the focus.
            if (lastAngle == -1) {
                lastAngle = angle;
            } else {
                final float dangle = angle - lastAngle;
                rotate(dangle, cx, cy);
                lastAngle = angle;
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The state stays STATE_ZOOM until the fingers lift, so onScroll ignores the rest of
            // the gesture even after the pinch ends.
            zoomState = ZoomState.STATE_ZOOM;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Clearing the angle makes the next pinch start its rotation from scratch; zoomState
            // is left for ACTION_UP or ACTION_CANCEL to reset.
            lastAngle = -1;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Drag threshold of 20 dp converted to pixels.
         */
        private final int touchSlop = ScreenUtil.getInstance().dpToPx(20.0F);


        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets GestureDetector go on to deliver scroll and tap
            // callbacks for the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (zoomListener != null)
                zoomListener.onSingleTap();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            //ACTION_MOVE 来自 gestureDetector.onTouchEvent(event)
            if (zoomState == ZoomState.STATE_ZOOM) {
                return false;
            }

            if (zoomState == ZoomState.STATE_DRAG) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move with the finger.
                translate(-distanceX, -distanceY);
                return true;
            } else if (zoomState == ZoomState.STATE_NONE) {
                // 手指移动的距离超过touchSlop时开始拖动
                double movement = MathExt.calculate_distance(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                if (movement >= touchSlop) {
                    zoomState = ZoomState.STATE_DRAG;
                }

                translate(-distanceX, -distanceY);
                return true;
            }

            return false;
        }

    }


}
