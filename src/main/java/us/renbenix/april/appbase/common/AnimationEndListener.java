/*
 * Leaves only onAnimationEnd to implement; the start and repeat callbacks are empty.
 */
package us.renbenix.april.appbase.common;

import android.view.animation.Animation;

/**
 * 只关心动画结束的 AnimationListener
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
