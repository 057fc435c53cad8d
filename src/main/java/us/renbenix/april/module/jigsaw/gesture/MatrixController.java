/*
 * Keeps a Matrix that places a bitmap inside a jigsaw item view, and changes it through
 * pinch-zoom, drag, rotation, flips and restore calls. Each touch event first goes through
 * onTouchEvent's touch-mode switch, which tracks drag, zoom and swap, and then through a
 * ScaleGestureDetector and a GestureDetector, whose callbacks change the matrix directly. When a
 * drag or zoom ends, settle scales the image up until it covers the view and shifts it to close
 * any gap at the edges, either at once or over frames through MatrixAnimator. A long press
 * switches to swap mode, where moves and releases go to a SwapHandler instead of the matrix. Every
 * change to the matrix calls the MatrixChangeListener.
 */
package us.renbenix.april.module.jigsaw.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import us.renbenix.april.module.util.MatrixUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.common.log.Logger;

public class MatrixController implements JigsawItemView {
    /**
     * Called synchronously after each change to the matrix, including every animation frame, so
     * one gesture can fire it many times.
     */
    public static interface MatrixChangeListener {
        void onMatrixChanged();
    }

    private Context context;
    private View view;
    private Matrix matrix;
    private JigsawData.JigsawItemData itemData;
    private RectF imageRect;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Pinch focus in view coordinates; -1 in both fields means no second pointer has gone down
     * since the last ACTION_DOWN.
     */
    private float focusX;
    private float focusY;
    private float downX;
    private float downY;
    /**
     * One of the TOUCH_MODE_* constants; it decides whether scrolls pan the image and whether a
     * release settles the image or ends a swap.
     */
    private int touchMode;
    private MatrixAnimator animator;
    private boolean matrixEnabled = true;
    private View.OnClickListener clickListener;

    private SwapHandler touchHandler;
    private Bitmap bitmap;

    private MatrixChangeListener matrixListener;

    private Rect clipRect;

    public MatrixController(Context context, View view) {
        this.context = context;
        this.view = view;
        ((OperatorAware) view).setOperator(this);
        initDetectors();
    }

    private void initDetectors() {
        matrix = new Matrix();
        imageRect = new RectF();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // focus stays -1 until a second pointer has gone down
                if (focusX != -1 && focusY != -1 && matrixEnabled) {
                    // The detector reports the scale change since the previous event, so postScale
                    // builds up the total zoom around the fixed focus.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), focusX, focusY);
                    notifyMatrixChanged();
                }

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                handleLongPress(e);
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a swap the finger drags the whole item, so panning is skipped; otherwise
                // the scroll delta is negated and damped before the matrix is moved.
                if (touchMode != TOUCH_MODE_SWAP && matrixEnabled) {
                    matrix.postTranslate(constrainScrollX(-distanceX), constrainScrollY(-distanceY));
                    notifyMatrixChanged();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifyClick();
                return false;
            }
        });
    }

    public void setMatrixListener(MatrixChangeListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    public void setItemData(JigsawData.JigsawItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public View getView() {
        return view;
    }

    private static final int TOUCH_MODE_FREE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_ZOOM = 2;
    private static final int TOUCH_MODE_SWAP = 3;

    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so ACTION_POINTER_DOWN matches for any extra finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_DRAG;
                if (animator != null) {
                    animator.cancel();
                }

                downX = event.getX();
                downY = event.getY();
                // Resets the focus so that onScale ignores scale events until a second finger sets
                // a real focus.
                focusX = -1;
                focusY = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode != TOUCH_MODE_SWAP) {
                    if (event.getPointerCount() > 1) {
                        // The focus is the midpoint between the first finger's original down point
                        // and the second finger. For example, a down at (100,200) and a second
                        // finger at (300,400) give a focus of (200,300).
                        focusX = (downX + event.getX(1)) / 2;
                        focusY = (downY + event.getY(1)) / 2;
                    }

                    touchMode = TOUCH_MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swap release is passed to the SwapHandler. A drag or zoom release starts an
                // animated settle. The mode then returns to free.
                if (touchMode == TOUCH_MODE_SWAP) {
                    handleTouchUp(event);
                } else if (touchMode == TOUCH_MODE_DRAG) {
                    onGestureEnd();
                } else if (touchMode == TOUCH_MODE_ZOOM) {
                    onGestureEnd();
                }

                touchMode = TOUCH_MODE_FREE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_SWAP) {
                    handleTouchMove(event);
                }
                break;
        }
        // Both detectors see each event after the mode switch. A long press detected here sets
        // swap mode, and only the following events are handled as a swap.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }

        // imageRect keeps left and top at 0, so it is the bitmap's bounds in its own coordinates.
        // A null bitmap keeps the previous size.
        if (this.bitmap != null) {
            imageRect.right = this.bitmap.getWidth();
            imageRect.bottom = this.bitmap.getHeight();
        }

        notifyMatrixChanged();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        notifyMatrixChanged();
    }

    public void setBitmapAndFit(Bitmap bitmap) {
        setBitmap(bitmap);
        // The settle is posted and not animated, so it runs after the current work on the view's
        // message queue.
        postSettle(false);
    }

    public void setMatrixEnabled(boolean enabled) {
        matrixEnabled = enabled;
    }

    public void notifyClick() {
        if (clickListener != null) {
            // The listener gets the parent container, not the image view. The parent must be a
            // ViewGroup.
            clickListener.onClick((ViewGroup) view.getParent());
        }
    }

    /**
     * Moves the image by half the given size and then pulls its edges into place. The checks all
     * use the rect mapped before any of these corrections.
     */
    public void layoutImage(int left, int top, int right, int bottom) {
        RectF sourceRect = new RectF();
        matrix.mapRect(sourceRect, getImageRect());

        matrix.postTranslate((right - left) / 2f, (bottom - top) / 2f);

        RectF rect = new RectF();
        matrix.mapRect(rect, getImageRect());
        if (rect.top > 0) {
            matrix.postTranslate(0, -rect.top);
        }
        if (rect.left > 0) {
            matrix.postTranslate(-rect.left, 0);
        }
        float translate = right - rect.width();
        if (rect.left < translate) {
            matrix.postTranslate(translate - rect.left, 0);
        }
        translate = bottom - rect.height();
        if (rect.top < translate) {
            matrix.postTranslate(0, translate - rect.top);
        }

        notifyMatrixChanged();
    }

    public void fitWidth() {
        RectF rect = new RectF();
        matrix.mapRect(rect, imageRect);

        ViewGroup container = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = container.getLayoutParams();

        int width = params.width;
        int padding = container.getPaddingLeft() + container.getPaddingRight();
        // Passes the matrix and the container's layout-param width, less its horizontal padding,
        // to MatrixUtils.flipHorizontal.
        MatrixUtils.flipHorizontal(matrix, width - padding);
        notifyMatrixChanged();
    }

    public void fitHeight() {
        ViewGroup container = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = container.getLayoutParams();

        int height = params.height;
        int padding = container.getPaddingTop() + container.getPaddingBottom();
        MatrixUtils.flipVertical(matrix, height - padding);
        notifyMatrixChanged();
    }

    public void rotate90() {
        // postRotate(90) turns the image about the origin, which moves it off the visible area.
        // The posted settle scales and shifts it back so it covers the view.
        matrix.postRotate(90);
        postSettle(false);
    }

    /**
     * Restores the clip rect, bitmap and matrix of this item.
     */
    public void restoreState(Rect rect, Bitmap bitmap, boolean fillRect, Matrix matrix, boolean rectChanged) {
        // The clip rect and bitmap are set first, because fillClipRect needs both and needs
        // imageRect sized from the bitmap.
        setClipRect(rect);
        setBitmap(bitmap);
        if (fillRect) {
            // fillClipRect composes onto the current matrix; the matrix argument is not used on
            // this branch.
            fillClipRect();
        } else {
            if (rectChanged) {
                JigsawDataTools.fitMatrixToRect(matrix, rect, imageRect);
            }
            setMatrix(matrix);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchHandler(SwapHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void handleLongPress(MotionEvent e) {
        // Swap mode is set even when no handler exists or the handler is busy, so scrolls stop
        // panning until the finger lifts.
        touchMode = TOUCH_MODE_SWAP;
        if (touchHandler != null) {
            if (touchHandler.isIdle()) {
                touchHandler.startSwap((SwapItem) view.getParent(), e);
            }
        }
    }

    public void handleTouchMove(MotionEvent e) {
        if (touchHandler != null) {
            // Moves are forwarded only when the swap in progress belongs to this item's parent.
            if (touchHandler.getSwapItem() == view.getParent()) {
                touchHandler.onMove(e);
            }
        }
    }

    public void handleTouchUp(MotionEvent e) {
        if (touchHandler != null) {
            if (touchHandler.getSwapItem() == view.getParent()) {
                touchHandler.endSwap(e);
            }
        }
    }

    private void onGestureEnd() {
        postSettle(true);
    }

    private void postSettle(final boolean withAnim) {
        // Settling is deferred until the current touch handling has returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                settle(withAnim);
            }
        });
    }

    private void settle(boolean withAnim) {
        if (animator != null) {
            animator.cancel();
        }

        // A scale of 0 means the image already covers the view in both directions. Otherwise the
        // larger ratio is used so both sides cover it. For example, a 400x300 view with the image
        // mapped to 200x300 gives a scale of 2, so the image becomes 400x600.
        RectF rect = new RectF();
        matrix.mapRect(rect, imageRect);
        float scale = 0;
        if (rect.width() < view.getWidth()) {
            scale = view.getWidth() / rect.width();
        }
        if (rect.height() < view.getHeight()) {
            float yScale = view.getHeight() / rect.height();
            scale = Math.max(scale, yScale);
        }

        // A copy is used, so the target can be worked out without touching the live matrix. This
        // matters when the change is animated.
        Matrix matrix = new Matrix();
        matrix.set(this.matrix);
        if (scale != 0) {
            matrix.postScale(scale, scale);
        }

        RectF dest = new RectF();
        matrix.mapRect(dest, imageRect);
        float translateX = 0;
        float translateY = 0;
        // If the right edge sits inside the view, the image is shifted right until that edge meets
        // the view's edge. Otherwise a gap on the left is closed. For example, width 400 and
        // dest.left -50 with dest.width 400 give translateX 50.
        if (dest.left < view.getWidth() - dest.width()) {
            translateX = view.getWidth() - dest.width() - dest.left;
        } else if (dest.left > 0) {
            translateX = -dest.left;
        }
        if (dest.top < view.getHeight() - dest.height()) {
            translateY = view.getHeight() - dest.height() - dest.top;
        } else if (dest.top > 0) {
            translateY = -dest.top;
        }

        if (withAnim) {
            // The targets are absolute: a scale and a top-left position. When scale is 0 the
            // target scale is 0, and the animator then skips scaling.
            animator = new MatrixAnimator(getScale(), getScale() * scale, dest.left + translateX, dest.top + translateY);
            view.post(animator);
        } else {
            if (scale != 0) {
                this.matrix.postScale(scale, scale);
            }
            if (translateX != 0 || translateY != 0) {
                this.matrix.postTranslate(translateX, translateY);
            }
            notifyMatrixChanged();
        }
    }

    /**
     * Runs as one frame per call and posts itself again until the progress reaches 1. cancel only
     * sets a flag, so a frame already posted returns without changing anything.
     */
    private class MatrixAnimator implements Runnable {

        private final long startTime;
        private final float startScale;
        private final float targetScale;
        private float targetX;
        private float targetY;
        private boolean finished;

        private Interpolator interpolator = new DecelerateInterpolator();

        public MatrixAnimator(float startScale, float targetScale, float targetX, float targetY) {
            startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;
            this.targetX = targetX;
            this.targetY = targetY;
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }

            // Each frame turns the interpolated absolute scale into a relative factor by dividing
            // by the current scale. It then moves the left and top edges by the eased fraction of
            // the remaining distance. When the progress reaches 1, the image lands exactly on the
            // target.
            float factor = getProgress();
            if (targetScale != 0) {
                float startScale = this.startScale;
                startScale = startScale + (targetScale - this.startScale) * factor;
                startScale /= getScale();
                // The scale is about the origin, which moves the image; the translation measured
                // right after corrects that.
                matrix.postScale(startScale, startScale);
            }

            RectF dest = new RectF();
            matrix.mapRect(dest, imageRect);

            float dx = (targetX - dest.left) * factor;
            float dy = (targetY - dest.top) * factor;
            matrix.postTranslate(dx, dy);
            notifyMatrixChanged();

            if (factor < 1) {
                // postOnAnimation exists from API 16. On older versions a 16 ms delay stands in
                // for roughly one 60 fps frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.postOnAnimation(this);
                } else {
                    view.postDelayed(this, 16);
                }
            }
        }

        private float getProgress() {
            // The elapsed time is clamped to a 300 ms duration and then eased. With the default
            // DecelerateInterpolator, 150 ms gives 1-(1-0.5)^2 = 0.75.
            float factor = Math.min(1, (System.currentTimeMillis() - startTime) * 1.0f / 300);
            return interpolator.getInterpolation(factor);
        }

        public void cancel() {
            finished = true;
        }
    }

    private float getScale() {
        // The length of the first column gives the zoom no matter how the image is rotated. For
        // example, after a 90° turn at scale 2, MSCALE_X is 0 and MSKEW_Y is 2, so the result is
        // 2.
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    private float getMatrixValue(Matrix matrix, int valueIndex) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[valueIndex];
    }

    /**
     * 在X方向上，图片衬出边框时拖动不能太线性，否则收拾收不住
     */
    private float constrainScrollX(float distanceX) {
        RectF rect = new RectF();
        matrix.mapRect(rect, imageRect);

        // A negative diff means the right edge has pulled inside the view. The drag is then cut in
        // proportion to that gap over half the view width. For example, width 400 and a 100 px gap
        // keep half of the drag.
        float diff = rect.left - (view.getWidth() - rect.width());
        if (diff < 0) {
            distanceX *= 1 - -diff / (view.getWidth() / 2f);
        } else if (rect.left > 0) {
            distanceX *= 1 - rect.left / (view.getWidth() / 2f);
        }
        return distanceX;
    }

    private float constrainScrollY(float distanceY) {
        RectF rect = new RectF();
        matrix.mapRect(rect, imageRect);

        // Vertical counterpart of constrainScrollX, using the top edge, the bottom gap and half
        // the view height.
        float diff = rect.top - (view.getHeight() - rect.height());
        if (diff < 0) {
            distanceY *= 1 - -diff / (view.getHeight() / 2f);
        } else if (rect.top > 0) {
            distanceY *= 1 - rect.top / (view.getHeight() / 2f);
        }
        return distanceY;
    }

    private void setClipRect(Rect rect) {
        clipRect = rect;
    }

    private void fillClipRect() {
        if (clipRect != null && bitmap != null) {
            // Uses the larger of the two ratios so the bitmap covers the clip rect. For example, a
            // 100x200 bitmap in a 300x300 clip scales by 3 to 300x600.
            float scale = Math.max((float) clipRect.height() / (float) bitmap.getHeight(),
                    (float) clipRect.width() / (float) bitmap.getWidth());
            matrix.postScale(scale, scale);

            RectF dest = new RectF();
            matrix.mapRect(dest, imageRect);
            // Centres the overflow. In that example dy is (600-300)/2 = 150, so the top goes to
            // -150. This assumes the mapped image started at the origin.
            float dx = (dest.right - clipRect.width()) / 2;
            float dy = (dest.bottom - clipRect.height()) / 2;
            matrix.postTranslate(-dx, -dy);

            notifyMatrixChanged();
            if (itemData != null) {
                ((PhotoItemData) itemData).setMatrix(matrix);
            }
        } else {
            Logger.error("mRect or mBitmap is null");
        }
    }

    private void notifyMatrixChanged() {
        if (matrixListener != null) {
            matrixListener.onMatrixChanged();
        }
    }

}
