/*
 * Static helpers that start view animations: alpha and translate animations built in code, and
 * fade or slide animations loaded from anim resources. Every starter first cancels the view's
 * current animation through cancelAnimation, so a new call replaces the previous one rather than
 * overlapping it, and it returns the Animation it started. Show variants set the view VISIBLE and
 * hide variants set it INVISIBLE before the animation begins, so the final visibility is applied
 * up front and not from an end callback.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import us.renbenix.april.bappbase.R;

public class AnimationHelper {

    /**
     * due is the duration in milliseconds; listener is attached as given, so null simply means no
     * callbacks.
     */
    public static Animation alphaAnimate(View target, float fromAlpha, float toAlpha, long due, Animation.AnimationListener listener) {
        cancelAnimation(target);
        AlphaAnimation ani = new AlphaAnimation(fromAlpha, toAlpha);
        ani.setDuration(due);
        ani.setAnimationListener(listener);
        target.startAnimation(ani);
        return ani;
    }

    /**
     * Eases out with a DecelerateInterpolator. The from and to values are absolute pixel offsets
     * from the view's laid-out position, and listener is attached only when it is non-null.
     */
    public static Animation translateAnimate(View target, float fromX, float toX, float fromY, float toY
            , long due
            , Animation.AnimationListener listener) {
        cancelAnimation(target);
        TranslateAnimation ani = new TranslateAnimation(fromX, toX, fromY, toY);
        ani.setDuration(due);
        ani.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            ani.setAnimationListener(listener);
        }
        target.startAnimation(ani);
        return ani;
    }

    /**
     * Visibility changes before the animation starts, so the view is visible for the whole
     * fade-in.
     */
    public static Animation showFade(Context context, View target) {
        target.setVisibility(View.VISIBLE);
        return startAnimation(context, target, R.anim.fade_in);
    }

    public static Animation hideFade(Context context, View target) {
        target.setVisibility(View.INVISIBLE);
        return startAnimation(context, target, R.anim.fade_out);
    }

    public static Animation showSlideLeft(Context context, View target) {
        target.setVisibility(View.VISIBLE);
        return startAnimation(context, target, R.anim.slide_in_left);
    }

    public static Animation hideSlideLeft(Context context, View target) {
        target.setVisibility(View.INVISIBLE);
        return startAnimation(context, target, R.anim.slide_out_left);
    }

    public static Animation showSlideTop(Context context, View target) {
        target.setVisibility(View.VISIBLE);
        return startAnimation(context, target, R.anim.slide_in_top);
    }

    public static Animation hideSlideTop(Context context, View target) {
        target.setVisibility(View.INVISIBLE);
        return startAnimation(context, target, R.anim.slide_out_top);
    }

    public static Animation showSlideRight(Context context, View target) {
        target.setVisibility(View.VISIBLE);
        return startAnimation(context, target, R.anim.slide_in_right);
    }

    public static Animation hideSlideRight(Context context, View target) {
        target.setVisibility(View.INVISIBLE);
        return startAnimation(context, target, R.anim.slide_out_right);
    }

    public static Animation showSlideBottom(Context context, View target) {
        target.setVisibility(View.VISIBLE);
        return startAnimation(context, target, R.anim.slide_in_bottom);
    }

    public static Animation hideSlideBottom(Context context, View target) {
        target.setVisibility(View.INVISIBLE);
        return startAnimation(context, target, R.anim.slide_out_bottom);
    }

    /**
     * Same as showSlideBottom, but the listener receives the slide's start, repeat and end
     * callbacks.
     */
    public static Animation showSlideBottomWithListener(Context context, View target, Animation.AnimationListener listener) {
        target.setVisibility(View.VISIBLE);
        return startAnimationWithListener(context, target, R.anim.slide_in_bottom, listener);
    }

    public static Animation hideSlideBottomWithListener(Context context, View target, Animation.AnimationListener listener) {
        target.setVisibility(View.INVISIBLE);
        return startAnimationWithListener(context, target, R.anim.slide_out_bottom, listener);
    }

    /**
     * Clears the listener before cancelling so the replaced animation's listener gets no end
     * callback from the cancel; a view with no animation is left unchanged.
     */
    public static void cancelAnimation(View target) {
        Animation ani = target.getAnimation();
        if (ani != null) {
            ani.setAnimationListener(null);
            ani.cancel();
        }
    }

    /**
     * AnimationUtils resolves resId against the given context; resId must name an anim resource or
     * loading throws.
     */
    private static Animation startAnimation(Context context, View target, int resId) {
        cancelAnimation(target);

        Animation animation = AnimationUtils.loadAnimation(context
                , resId);
        target.startAnimation(animation);
        return animation;
    }

    /**
     * Identical to startAnimation except that the listener is set before starting, so it also sees
     * onAnimationStart.
     */
    private static Animation startAnimationWithListener(Context context, View target, int resId, Animation.AnimationListener listener) {
        cancelAnimation(target);

        Animation animation = AnimationUtils.loadAnimation(context
                , resId);
        animation.setAnimationListener(listener);
        target.startAnimation(animation);
        return animation;
    }

}
