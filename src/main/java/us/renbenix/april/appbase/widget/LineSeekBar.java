/*
 * Draws an integer seek bar over [min, max] as a background track, a filled part and a thumb,
 * mirrored for right-to-left layouts. Each touch event first feeds a VelocityTracker and then goes
 * to TouchHandler. TouchHandler reports seek start on down and turns horizontal drags into
 * progress steps through moveProgressBy. It reports the final value on up or cancel. Drags slower
 * than flingThreshold count as fine adjustment: they need a longer distance before they register
 * and move progress at seekFactor strength. onDraw also advances a Scroller while flinging is set,
 * feeding its position back as progress.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.bappbase.R;
import us.renbenix.common.log.Logger;

/**
 * 进度条，进度范围[min, max]
 *
 */
public class LineSeekBar extends View {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    private int min = 0;
    private int max = 100;

    /**
     * 当前进度
     */
    private int progress = 0;

    /**
     * 进度条的高度
     */
    private int progressHeight = ScreenUtil.getInstance().dpToPx(4.0F);

    /**
     * onDraw draws all three drawables without null checks, so layouts must supply thumbDrawable,
     * progressDrawable and progressBgDrawable.
     */
    private Drawable thumbDrawable;
    private Drawable progressDrawable;
    private Drawable progressBgDrawable;

    private TouchHandler touchHandler;

    private Scroller scroller;
    /**
     * While true, each onDraw advances scroller and applies its current x as progress. When the
     * scroll ends, the flag clears and onSeekStop fires.
     */
    private boolean flinging;
    /**
     * 20dp in pixels, compared against velocity in pixels per second (see
     * computeCurrentVelocity(1000)).
     */
    private final int flingThreshold = ScreenUtil.getInstance().dpToPx(20.0F);
    private VelocityTracker velocityTracker;

    /**
     * 精细调节力度
     */
    private float seekFactor = 0.2f;

    private int clickScrollTime = 1500;

    private SeekChangeListener seekChangeListener;

    /**
     * Read once in the constructor, so later direction changes are not picked up.
     */
    boolean isLtr = true;

    public LineSeekBar(Context context) {
        this(context, null);
    }

    public LineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs, defStyle);
        scroller = new Scroller(context);

        touchHandler = new TouchHandler();
        velocityTracker = VelocityTracker.obtain();
        isLtr = !RtlCompat.isRtl();
    }

    /**
     * Loops over only the attributes actually set, so unset ones keep the field defaults. progress
     * is not clamped to [min, max] here.
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineSeekBar, defStyle, 0);
        int count = typedArray.getIndexCount();

        for (int index = 0; index < count; index++) {
            int attr = typedArray.getIndex(index);

            if (attr == R.styleable.LineSeekBar_min) {
                min = typedArray.getInteger(attr, min);
            } else if (attr == R.styleable.LineSeekBar_max) {
                max = typedArray.getInteger(attr, max);
            } else if (attr == R.styleable.LineSeekBar_progress) {
                progress = typedArray.getInteger(attr, progress);
            } else if (attr == R.styleable.LineSeekBar_progressHeight) {
                progressHeight = typedArray.getDimensionPixelSize(attr, progressHeight);
            } else if (attr == R.styleable.LineSeekBar_progressDrawable) {
                progressDrawable = typedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_progressBgDrawable) {
                progressBgDrawable = typedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_thumbDrawable) {
                thumbDrawable = typedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_clickScrollTime) {
                clickScrollTime = typedArray.getInteger(attr, clickScrollTime);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged. Only the height is computed.
        final int width = widthMeasureSpec;
        final int height = computeMeasuredHeight(heightMeasureSpec);
        // The computed height is forced as EXACTLY, so the superclass cannot override it.
        super.onMeasure(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 计算View的高度
     */
    private int computeMeasuredHeight(int heightMeasureSpec) {
        // Example: a 12px track and a thumb with a minimum height of 48px give dh = 48.
        final int dh = thumbDrawable != null ? Math.max(progressHeight, thumbDrawable.getMinimumHeight()) : progressHeight;

        int heightSize;
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // With dh = 48, a parent limit of 100 yields 48 and a limit of 30 yields 30.
                heightSize = Math.min(heightSize, dh);
                break;

            case MeasureSpec.UNSPECIFIED:
                heightSize = dh;
                break;

            case MeasureSpec.EXACTLY:
                break;

            default:
                heightSize = dh;
                break;
        }
        return heightSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int s = RtlCompat.getStartPadding(this);
        // Vertical center of the content area. Example: height 60, top padding 10, bottom padding
        // 0 gives 25 + 10 = 35.
        int y = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();

        // Bounds start at 0,0 and the canvas is translated, so the track spans the full content
        // width from the start padding.
        progressBgDrawable.setBounds(0, 0, getProgressLength(), progressHeight);
        canvas.save();
        canvas.translate(s, y - progressHeight / 2);
        progressBgDrawable.draw(canvas);
        canvas.restore();

        // Example: a 300px track with min 0, max 100 and progress 25 gives a 75px fill.
        int progressWidth = (int) (getProgressLength() * ((float) (progress - min) / (float) (max - min)));

        int progress_s;
        if (isLtr) {
            progress_s = s;
        } else {
            // In RTL the fill grows leftward from the end padding. A width of 400, end padding 50
            // and a 75px fill start it at x = 275.
            progress_s = getMeasuredWidth() - getPaddingEnd() - progressWidth;
        }

        progressDrawable.setBounds(0, 0, progressWidth, progressHeight);
        canvas.save();
        canvas.translate(progress_s, y - progressHeight / 2);
        progressDrawable.draw(canvas);
        canvas.restore();


        // updateProgress calls setProgress, which invalidates, so each frame schedules the next
        // one until the scroller finishes. The thumb below still uses progressWidth computed
        // before this update.
        if (flinging) {
            if (scroller.computeScrollOffset()) {
                updateProgress(scroller.getCurrX());
            } else {
                flinging = false;
                notifyProgressStop(scroller.getCurrX());
            }
        }

        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        int thumbHeight = thumbDrawable.getIntrinsicHeight();

        int thumb_s;
        if (isLtr) {
            // The thumb is centered on the fill's leading edge: its right end in LTR, its left end
            // (progress_s) in RTL.
            thumb_s = s + progressWidth - thumbWidth / 2;
        } else {
            thumb_s = progress_s - thumbWidth / 2;
        }

        thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight);
        canvas.save();
        canvas.translate(thumb_s, y - thumbHeight / 2);
        thumbDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Out-of-range values are logged and dropped rather than clamped. Only accepted values trigger
     * a redraw.
     */
    public void setProgress(int progress) {
        if (progress < min || progress > max) {
            Logger.error("progress is illegal");
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * The number of progress units spread across getProgressLength pixels.
     */
    public int getProgressSize() {
        return this.max - this.min;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleVelocityTracker(event);
        return touchHandler.onTouch(event);
    }

    private void notifySeekStart() {
        if (seekChangeListener != null) {
            seekChangeListener.onSeekStart();
        }
    }

    private void moveProgressBy(float offsetX) {
        /**
         * 精细调节时{@link #seekFactor}倍力度滚动
         */
        double offset = offsetX * (isSlowVelocity() ? seekFactor : 1) * getProgressSize() / getProgressLength();

        double factor;
        if (isLtr) {
            factor = +1;
        } else {
            factor = -1;
        }
        // In RTL the offset is negated, so dragging left increases progress. The int cast
        // truncates toward zero before the clamp on the next line keeps the result in [min, max].
        int progress = getProgress() + (int) (offset * factor);
        int progressStop = Math.max(Math.min(progress, max), min);
        Logger.debug("LineSeekBar :preformChangeMove: progress = " + progressStop);
        updateProgress(progressStop);
    }

    /**
     * Applies the value, then reports it. It runs for each accepted drag step and for each fling
     * frame.
     */
    private void updateProgress(int progress) {
        setProgress(progress);
        if (seekChangeListener != null) {
            seekChangeListener.onProgressChanged(progress);
        }
    }

    private void notifyProgressStop(int progress) {
        setProgress(progress);
        if (seekChangeListener != null) {
            seekChangeListener.onSeekStop(progress);
        }
    }

    /**
     * Content width in pixels between the start and end paddings.
     */
    private int getProgressLength() {
        return getMeasuredWidth() - RtlCompat.getStartPadding(this) - RtlCompat.getEndPadding(this);
    }

    public void setOnSeekChangeListener(SeekChangeListener l) {
        this.seekChangeListener = l;
    }

    /**
     * 判断当前的速度是否是慢速
     */
    private boolean isSlowVelocity() {
        // With no tracker (after a cancel), moves count as fast.
        return velocityTracker == null ? false : Math.abs(velocityTracker.getXVelocity()) < flingThreshold;
    }

    /**
     * Up leaves the tracker in place; the next down clears it for reuse. Cancel recycles it, and
     * down obtains a new one when it is null.
     */
    private void handleVelocityTracker(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Logger.debug("LineSeekBar :handleVelocityTracker: ACTION_DOWN");
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                Logger.debug("LineSeekBar :handleVelocityTracker: ACTION_MOVE");
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }

    /**
     * 获取生效的精细调节移动的偏移量
     * 精细调节力度{@link #seekFactor} 代表此移动对应的进度比当前进度多或少前进1，这可以近似为从当前进度{@link #getProgress()}到最小单位进度的移动
     * 此移动大小可以作为轨迹动作中移动距离验证的指标
     */
    private int getFineSeekDistance() {
        // Example: a 300px track and 100 units give 3px per unit, and 3 / 0.2 = 15px per slow
        // step. Moving past 15px, e.g. 16px, gives 16 * 0.2 * 100 / 300 ≈ 1 unit.
        return (int) Math.ceil(Math.abs(((double) getProgressLength() / getProgressSize()) / seekFactor));
    }

    /**
     * 获取生效的移动的偏移量
     * 当前进度{@link #getProgress()}到最小单位进度的移动
     * 此移动大小可以作为轨迹动作中移动距离验证的指标
     */
    private int getValidSeekDistance() {
        // Pixels per unit, rounded up: a 250px track with 100 units gives ceil(2.5) = 3.
        return (int) Math.ceil(Math.abs(((double) getProgressLength() / getProgressSize()) / 1));
    }

    /**
     * Called in this order during one gesture: onSeekStart once, onProgressChanged zero or more
     * times, then onSeekStop.
     */
    public interface SeekChangeListener {
        void onSeekStart();

        void onProgressChanged(int progress);

        void onSeekStop(int progress);
    }

    /**
     * No-op adapter, so callers override only the callbacks they need.
     */
    public static class SimpleSeekChangeListener implements SeekChangeListener {

        @Override
        public void onSeekStart() {

        }

        @Override
        public void onProgressChanged(int progress) {

        }

        @Override
        public void onSeekStop(int progress) {

        }

    }

    public class TouchHandler {
        /**
         * X at the last applied step, not the last event, so small moves add up until they pass
         * the step threshold.
         */
        private float lastX = 0;

        public boolean onTouch(MotionEvent event) {
            final float x = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    notifySeekStart();
                    lastX = x;
                    break;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final int minSeek = getFineSeekDistance();
                    final int seek = getValidSeekDistance();
                    final int step = isSlowVelocity() ? minSeek : seek;
                    final float offsetX = x - lastX;
                    // The comparison is strict, so with a 3px step a move of exactly 3px does
                    // nothing, and a 4px fast move gives 4 * 100 / 300 = 1 unit.
                    if (Math.abs(offsetX) > step) {
                        moveProgressBy(offsetX);
                        lastX = x;
                    }
                    break;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Fires even for a tap with no movement, reporting the unchanged progress.
                    notifyProgressStop(getProgress());
                    break;
            }
            return true;
        }
    }
}
