/*
 * Tick slider made of a horizontal ruler with tickCount indexed ticks and a draggable thumb that
 * settles on a tick when a touch ends. Setters only store values and return this for chaining.
 * apply, or the next size change, rebuilds the ruler and thumb from those values, while
 * setCurrentIndex moves an already built thumb at once. Touches either drag the thumb or tap the
 * ruler. moveToIndex snaps to a tick, optionally animating, and tells the listener when the index
 * changes.
 */
package us.renbenix.april.module.share.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带刻度的滑动条：刻度尺{@link QualityRuler}和滑块{@link QualityThumb}
 */
public class FontSliderBar extends View {

    private int tickCount = 5;
    private float tickHeight = 24;
    private float barWeight = 3;
    private int barColor = 0xff888888;
    private int textColor = 0xff888888;
    private int textPadding = 12;
    /**
     * Used both as a Paint text size in pixels and as part of the horizontal margin at each end of
     * the ruler.
     */
    private int textSize = 32;
    private float thumbRadius = 24;
    private Drawable thumbDrawable;
    private Drawable thumbPressedDrawable;
    /**
     * Kept within 0 to tickCount - 1 by every path that assigns it here.
     */
    private int currentIndex;
    private boolean animationEnabled = true;

    private QualityRuler ruler;
    private QualityThumb thumb;
    private ValueAnimator animator;
    private OnSliderBarChangeListener listener;

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar setTickCount(int tickCount) {
        this.tickCount = tickCount;
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarWeight(float barWeight) {
        this.barWeight = barWeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        return this;
    }

    public FontSliderBar setThumbPressedDrawable(Drawable thumbPressedDrawable) {
        this.thumbPressedDrawable = thumbPressedDrawable;
        return this;
    }

    public FontSliderBar setCurrentIndex(int currentIndex) {
        // Clamped using the tick count at call time, so set the tick count first. With 5 ticks, -3
        // becomes 0 and 9 becomes 4. Before the components exist the value is only stored, and
        // createComponents later places the thumb there. The listener is not called from here.
        this.currentIndex = Math.max(0, Math.min(tickCount - 1, currentIndex));
        if (ruler != null && thumb != null) {
            thumb.setCenterX(ruler.xOfIndex(this.currentIndex));
            invalidate();
        }
        return this;
    }

    public FontSliderBar setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 参数设置完后调用，重新生成刻度尺和滑块
     */
    public void apply() {
        // Uses the current size, so before the first layout (width 0) nothing is built and
        // onSizeChanged builds it later. requestLayout lets a changed text size or radius alter
        // the measured height.
        createComponents(getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the spec size whatever its mode; only the height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getDesiredHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    private int getDesiredHeight() {
        Paint p = new Paint();
        p.setTextSize(textSize);
        Paint.FontMetrics metrics = p.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float top = Math.max(thumbRadius, tickHeight / 2);
        // Example: thumbRadius 24, tickHeight 24, textPadding 12 and a text height of 37.5 give
        // ceil(48 + 12 + 37.5) = 98, plus vertical padding.
        return (int) Math.ceil(top * 2 + textPadding + textHeight) + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createComponents(w, h);
    }

    private void createComponents(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (ruler != null) {
            // Old components are released before new ones replace them, so rebuilding on each size
            // change does not leave the previous pair alive.
            ruler.release();
        }
        if (thumb != null) {
            thumb.release();
        }
        // With width 600, no padding and a margin of max(24, 32) = 32, the ruler starts at x 32
        // and is 536 long, ending at 568.
        float margin = Math.max(thumbRadius, textSize);
        float startX = getPaddingLeft() + margin;
        float length = w - getPaddingLeft() - getPaddingRight() - margin * 2;
        float centerY = getPaddingTop() + Math.max(thumbRadius, tickHeight / 2);
        ruler = new QualityRuler(startX, centerY, length, tickCount, tickHeight, barWeight, barColor,
                textColor, textSize, textPadding);
        Drawable pressed = thumbPressedDrawable != null ? thumbPressedDrawable : thumbDrawable;
        // The thumb is placed at the current index, so a resize keeps the selected tick.
        thumb = new QualityThumb(ruler.xOfIndex(currentIndex), centerY, thumbDrawable, pressed, thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ruler == null || thumb == null) {
            return;
        }
        ruler.draw(canvas);
        // Without a thumb drawable only the ruler is drawn, though touch handling still moves the
        // invisible thumb.
        if (thumbDrawable != null) {
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || ruler == null || thumb == null) {
            return false;
        }
        // Clamped to the ruler's extent, so dragging past either end holds the thumb at the first
        // or last tick position.
        float x = Math.max(ruler.getStartX(), Math.min(ruler.getEndX(), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running snap lets the new touch take over from the thumb's current
                // spot.
                cancelAnimator();
                // The hit test uses the raw touch point, not the clamped x.
                if (thumb.hitTest(event.getX(), event.getY())) {
                    thumb.select();
                }
                invalidate();
                // Returns true even when the thumb was missed, so the matching ACTION_UP still
                // arrives and a tap can jump to a tick.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (thumb.isSelected()) {
                    thumb.setCenterX(x);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (thumb.isSelected()) {
                    thumb.deselect();
                    thumb.setCenterX(x);
                    // indexOfThumb picks the tick from the thumb's released position before
                    // snapping to it.
                    moveToIndex(ruler.indexOfThumb(thumb));
                } else {
                    // 点击刻度尺，滑块跳到最近的刻度
                    moveToIndex(ruler.indexAt(x));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (thumb.isSelected()) {
                    thumb.deselect();
                    // Returns to the current index; the listener stays silent because the index
                    // does not change.
                    moveToIndex(currentIndex);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveToIndex(int index) {
        index = Math.max(0, Math.min(tickCount - 1, index));
        float targetX = ruler.xOfIndex(index);
        if (animationEnabled) {
            // Kept in a field, so the next touch-down or a detach can cancel it.
            animator = ValueAnimator.ofFloat(thumb.getCenterX(), targetX);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (thumb != null) {
                        thumb.setCenterX((Float) animation.getAnimatedValue());
                        invalidate();
                    }
                }
            });
            animator.start();
        } else {
            thumb.setCenterX(targetX);
            invalidate();
        }

        // The index and the listener update right away, at the start of any snap animation rather
        // than when it ends, and only when the index actually changes.
        if (index != currentIndex) {
            currentIndex = index;
            if (listener != null) {
                listener.onIndexChanged(this, index);
            }
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running snap, so it no longer updates the thumb or invalidates a detached view.
        cancelAnimator();
    }

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar slider, int index);
    }
}
