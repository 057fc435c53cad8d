/*
 * A progress bar that fakes progress in three linear stages: to 70% of max over 1000 ms, then to
 * 90% over 20000 ms, then to 100% over 500 ms. The end listener of each stage starts the next
 * stage. completeProgress cuts the current stage short and jumps to the last one. animationPhase
 * and currentAnimator track the running stage, and when the last stage ends the phase goes back to
 * none and the callback fires.
 */
package us.renbenix.april.appbase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import us.renbenix.common.log.Logger;

/**
 * 自动进度条 <br/>
 * 调用 {@link #start} 开始进度数据,调用{@link #completeProgress()}结束进度动画
 *
 */
public class AutoProgressBar extends ProgressBar {

    private ProgressCallback progressListener;

    // 所有的动画
    private static final int ANIMATION_PHASE_NONE = 0;       // 无动画

    // 从0-70的动画
    private static final int ANIMATION_PHASE_PHASE1 = 1;

    // 从70-90的动画
    private static final int ANIMATION_PHASE_PHASE2 = 2;

    // 直到动画到100%
    private static final int ANIMATION_PHASE_DONE = 3;

    // 当前执行的动画
    private int animationPhase = ANIMATION_PHASE_NONE;

    private ObjectAnimator currentAnimator;

    public interface ProgressCallback {
        void onProgressDone();
    }

    public AutoProgressBar(Context context) {
        super(context);
    }

    public AutoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(ProgressCallback listener) {
        this.progressListener = listener;
    }

    public void start() {
        // Canceling the old animator first makes its stage listener swallow the end event, so it
        // does not chain into the next stage over the restart.
        cancelAnimator(currentAnimator);
        setProgress(0);

        startStage1();
    }

    public void completeProgress() {
        // Phase DONE is left out of the switch, so calling this again during stage 3 does nothing.
        if (isRunning()) {
            switch (animationPhase) {
                case ANIMATION_PHASE_NONE:
                case ANIMATION_PHASE_PHASE1:
                case ANIMATION_PHASE_PHASE2:
                    cancelAnimator(currentAnimator);
                    // Stage 3 starts from wherever progress stands: at 55 of 100 it animates 55 to
                    // 100 over 500 ms.
                    startStage3();
                    break;
            }
        }
    }

    public boolean isRunning() {
        return animationPhase != ANIMATION_PHASE_NONE;
    }

    private void startStage1() {
        animationPhase = ANIMATION_PHASE_PHASE1;

        // The target is truncated to an int: a max of 100 gives 70 and a max of 15 gives 10 (10.5
        // truncated).
        animateTo((int) (getMax() * 0.7), 1000, stage1Listener);
    }

    private void startStage2() {
        animationPhase = ANIMATION_PHASE_PHASE2;

        animateTo((int) (getMax() * 0.9), 20000, stage2Listener);
    }

    private void startStage3() {
        animationPhase = ANIMATION_PHASE_DONE;
        animateTo(getMax(), 500, stage3Listener);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 使进度条动画过渡一定的时间到达目标
     *
     * @param targetPos 进度条目标进度
     * @param duration  过渡时间
     * @param l         过渡动画回调
     */
    private void animateTo(int targetPos, long duration, Animator.AnimatorListener l) {
        int currPos = getProgress();
        if (currPos < targetPos) {
            // The "progress" property is driven through setProgress, so each frame updates the
            // bar.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", new int[]{currPos, targetPos});
            currentAnimator = animator;
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(l);
            animator.setDuration(duration);
            animator.start();
        } else {
            Logger.debug("AutoProgressBar :processProgress: complete !!!");
            // When progress is already at or past the target, the stage ends at once and
            // synchronously, chaining straight into the next stage. With a max of 0, all three
            // stages end this way and the callback fires during start.
            l.onAnimationEnd(null);
        }
    }


    /**
     * Android's cancel reports onAnimationCancel before onAnimationEnd. The flag turns that end
     * event into a no-op instead of starting stage 2, then resets itself so the listener can be
     * reused.
     */
    private Animator.AnimatorListener stage1Listener = new AnimatorListenerAdapter() {
        private boolean cancelled = false;
        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                currentAnimator = null;
                startStage2();
            } else {
                cancelled = false;
            }
        }
    };

    private Animator.AnimatorListener stage2Listener = new AnimatorListenerAdapter() {
        private boolean cancelled = false;
        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                currentAnimator = null;
                startStage3();
            } else {
                cancelled = false;
            }
        }
    };

    /**
     * There is no cancel flag here, so any end of the stage-3 animator, including one caused by
     * cancel, resets the phase and calls onProgressDone.
     */
    private Animator.AnimatorListener stage3Listener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            currentAnimator = null;
            animationPhase = ANIMATION_PHASE_NONE;
            if (progressListener != null) {
                progressListener.onProgressDone();
            }
        }
    };
}
