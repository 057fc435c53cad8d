/*
 * Starts ready-made view animations for the editing screens and hands back the running animation
 * so callers can listen to it or cancel it. The simple slide and fade helpers load tween
 * animations from resources and run them on one view. slideUp, slideDown and the four panel
 * methods drive view properties with ObjectAnimators, using the fast_animator_time duration and
 * pixel offsets read from dimension resources through ScreenUtil. The panel methods form up and
 * down pairs: each down method starts every view from where its up counterpart left it.
 */
package us.renbenix.april.module.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class AnimationHelper {
    /**
     * Loads slide_in_bottom fresh on each call and starts it at once; nothing is returned, so the
     * caller cannot listen for its end.
     */
    public static void slideInBottom(Context context, View view) {
        Animation animIn = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom);
        view.startAnimation(animIn);
    }

    public static void slideOutBottom(Context context, View view,
                                      Animation.AnimationListener animListener) {
        Animation animOut = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom);
        // The listener is set even when null, which just leaves none attached; fastSlideOutBottom
        // below only sets a non-null one.
        animOut.setAnimationListener(animListener);
        view.startAnimation(animOut);
    }

    public static void fastSlideOutBottom(Context context, View view,
                                          Animation.AnimationListener animListener) {
        Animation animOut = AnimationUtils.loadAnimation(context,
                R.anim.fast_slide_bottom_out);
        if (animListener != null) {
            animOut.setAnimationListener(animListener);
        }
        view.startAnimation(animOut);
    }

    /**
     * A tween Animation changes only how the view is drawn, not its visibility, so a caller that
     * wants the view gone afterwards must set that itself, typically in the listener's end
     * callback.
     */
    public static Animation fadeOut(Context context, View view, Animation.AnimationListener animListener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        if (animListener != null) {
            animation.setAnimationListener(animListener);
        }
        view.startAnimation(animation);
        return animation;
    }

    public static Animation fadeIn(Context context, View view, Animation.AnimationListener animListener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        if (animListener != null) {
            animation.setAnimationListener(animListener);
        }
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Same pattern as fadeIn with the fade_slide_in_half_right resource; the returned Animation
     * has already started.
     */
    public static Animation fadeSlideInHalfRight(Context context, View view, Animation.AnimationListener animListener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_slide_in_half_right);
        if (animListener != null) {
            animation.setAnimationListener(animListener);
        }
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Moves the view from edit_scroller_height pixels below its layout position up to that
     * position (translationY height to 0), decelerating; the returned Animator is already running.
     */
    public static Animator slideUp(Context context, View view) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float height = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Reverse of slideUp, e.g. translationY 0 to 200 for a 200 px dimension; an ObjectAnimator
     * leaves the property at its last value, so the view stays shifted down after the end.
     */
    public static Animator slideDown(Context context, View view) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float height = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, height);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Raises the panels: over enters from overViewHeight below, subOverView1 and topSubOverView
     * rise by the offset, subOverView2 rises while fading to alpha 0 and collapsing scaleY to 0,
     * and subOverView2Content comes up from one offset below to its layout position.
     */
    public static AnimatorSet animatePanelsUp(Context context,
                                              View over, View subOverView1, View subOverView2, View subOverView2Content, View topSubOverView,
                                              Animator.AnimatorListener listener) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float overViewHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        // Offset is the bottom-menu top height minus the scroller top height, e.g. 56 px minus 40
        // px gives 16, so the upper views end at translationY -16; if the scroller top were taller
        // the offset would be negative and they would move down instead.
        float topSubOverViewYOffset = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_top_height)
                - ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_top_height);

        // scroller and sub scroller
        ObjectAnimator scrollerSlide = ObjectAnimator.ofFloat(over, "translationY",
                overViewHeight, 0);
        ObjectAnimator subOverViewScrollerSlide = ObjectAnimator.ofFloat(subOverView1, "translationY",
                0, -topSubOverViewYOffset);
        ObjectAnimator topSubScrollerSldie = ObjectAnimator.ofFloat(topSubOverView, "translationY",
                0, -topSubOverViewYOffset);

        // sub over content item
        ObjectAnimator subOverViewContentSlide = ObjectAnimator.ofFloat(subOverView2, "translationY", 0, -topSubOverViewYOffset);
        ObjectAnimator subContentAlpha = ObjectAnimator.ofFloat(subOverView2, "alpha", 1, 0);
        // scaleY shrinks around the view's pivot, which defaults to its centre, so it collapses
        // toward its middle unless pivotY was set elsewhere.
        ObjectAnimator subContentScale = ObjectAnimator.ofFloat(subOverView2, "scaleY", 1, 0);

        // Runs in the opposite direction to the views above: from one offset below its layout
        // position up to 0.
        ObjectAnimator subOverView2ContentSlide = ObjectAnimator.ofFloat(subOverView2Content, "translationY", topSubOverViewYOffset, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scrollerSlide,
                subOverViewScrollerSlide,
                subOverViewContentSlide,
                subOverView2ContentSlide,
                subContentAlpha,
                topSubScrollerSldie,
                subContentScale);
        // Set on the AnimatorSet, the interpolator and duration apply to every child animator,
        // overriding any values they had.
        set.setInterpolator(new DecelerateInterpolator());
        // The listener receives start and end callbacks for the whole set, not for the single
        // animators.
        set.addListener(listener);
        set.setDuration(duration);
        set.start();
        return set;
    }

    /**
     * Same as animatePanelsUp plus topSubOverViewContent, which shifts up by the caller's
     * horizontalDividerHeight pixels, e.g. 2 gives translationY 0 to -2, independent of the
     * dimension offset.
     */
    public static AnimatorSet animatePanelsUpWithDivider(Context context,
                                                         View over, View subOverView1, View subOverView2, View subOverView2Content,
                                                         View topSubOverView, View topSubOverViewContent,
                                                         int horizontalDividerHeight,
                                                         Animator.AnimatorListener listener) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float overViewHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        float topSubOverViewYOffset = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_top_height)
                - ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_top_height);

        // scroller and sub scroller
        ObjectAnimator scrollerSlide = ObjectAnimator.ofFloat(over, "translationY",
                overViewHeight, 0);
        ObjectAnimator subOverViewScrollerSlide = ObjectAnimator.ofFloat(subOverView1, "translationY",
                0, -topSubOverViewYOffset);
        ObjectAnimator topSubScrollerSldie = ObjectAnimator.ofFloat(topSubOverView, "translationY",
                0, -topSubOverViewYOffset);

        // sub over content item
        ObjectAnimator subOverViewContentSlide = ObjectAnimator.ofFloat(subOverView2, "translationY", 0, -topSubOverViewYOffset);
        ObjectAnimator subContentViewAlpha = ObjectAnimator.ofFloat(subOverView2, "alpha", 1, 0);
         ObjectAnimator subContentViewScale= ObjectAnimator.ofFloat(subOverView2, "scaleY", 1, 0);

        // sub over content item 2
        ObjectAnimator subOverViewContentSlide2 = ObjectAnimator.ofFloat(subOverView2Content, "translationY", topSubOverViewYOffset, 0);

        // top sub over content item
        ObjectAnimator topSubOverViewContentSlide = ObjectAnimator.ofFloat(topSubOverViewContent, "translationY", 0, -horizontalDividerHeight);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scrollerSlide,
                subOverViewScrollerSlide,
                subOverViewContentSlide,
                subOverViewContentSlide2,
                subContentViewAlpha,
                topSubScrollerSldie,
                subContentViewScale,
                topSubOverViewContentSlide);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(listener);
        set.setDuration(duration);
        set.start();
        return set;
    }

    /**
     * Reverses animatePanelsUpWithDivider: over slides back out to overViewHeight below, the upper
     * views return from -offset to 0, and subOverView2Content slides down by the offset while
     * fading out.
     */
    public static AnimatorSet animatePanelsDownWithDivider(Context context,
                                                           View over, View subOverView1, View subOverView2, View subOverView2Content,
                                                           View topSubOverView, View topSubOverViewContent,
                                                           int horizontalDividerHeight,
                                                           Animator.AnimatorListener listener) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float overViewHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        float topSubOverViewYOffset = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_top_height)
                - ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_top_height);

        // scroller and sub scroller
        ObjectAnimator scrollerSlide = ObjectAnimator.ofFloat(over, "translationY",
                0, overViewHeight);
        ObjectAnimator subOverViewScrollerSlide = ObjectAnimator.ofFloat(subOverView1, "translationY",
                -topSubOverViewYOffset, 0);
        ObjectAnimator topSubScrollerSldie = ObjectAnimator.ofFloat(topSubOverView, "translationY",
                -topSubOverViewYOffset, 0);

        // sub over content item
        ObjectAnimator subOverViewContentSlide = ObjectAnimator.ofFloat(subOverView2, "translationY", -topSubOverViewYOffset, 0);
        // subOverView2 is not animated back to full alpha and scale; it is reset at once before
        // the set starts, because the up set left it at 0 and it would otherwise stay invisible
        // while sliding back.
        subOverView2.setAlpha(1f);
        subOverView2.setScaleY(1f);

        // sub over content item 2
        ObjectAnimator subOverViewContentSlide2 = ObjectAnimator.ofFloat(subOverView2Content, "translationY", 0, topSubOverViewYOffset);
        // Leaves subOverView2Content at alpha 0; neither up method animates its alpha back.
        ObjectAnimator subOverViewContentAlpha2 = ObjectAnimator.ofFloat(subOverView2Content, "alpha", 1, 0);

        // top sub over content item
        ObjectAnimator topSubOverViewContentSlide = ObjectAnimator.ofFloat(topSubOverViewContent, "translationY", -horizontalDividerHeight, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scrollerSlide,
                subOverViewScrollerSlide,
                subOverViewContentSlide2,
                subOverViewContentSlide,
                subOverViewContentAlpha2,
                topSubScrollerSldie,
                topSubOverViewContentSlide);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(listener);
        set.setDuration(duration);
        set.start();
        return set;
    }

    /**
     * Reverse of animatePanelsUp; identical to animatePanelsDownWithDivider except that no
     * topSubOverViewContent is moved.
     */
    public static AnimatorSet animatePanelsDown(Context context,
                                                View over, View subOverView1, View subOverView2, View subOverView2Content,
                                                View topSubOverView, Animator.AnimatorListener listener) {
        int duration = context.getResources().getInteger(R.integer.fast_animator_time);
        float overViewHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_height);
        float topSubOverViewYOffset = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_top_height)
                - ScreenUtil.getInstance().getDimenPx(R.dimen.edit_scroller_top_height);

        // scroller and sub scroller
        ObjectAnimator scrollerSlide = ObjectAnimator.ofFloat(over, "translationY",
                0, overViewHeight);
        ObjectAnimator subOverViewScrollerSlide = ObjectAnimator.ofFloat(subOverView1, "translationY",
                -topSubOverViewYOffset, 0);
        ObjectAnimator topSubScrollerSldie = ObjectAnimator.ofFloat(topSubOverView, "translationY",
                -topSubOverViewYOffset, 0);

        // sub over content item
        ObjectAnimator subOverViewContentSlide = ObjectAnimator.ofFloat(subOverView2, "translationY", -topSubOverViewYOffset, 0);
        // Same immediate reset of subOverView2 as in animatePanelsDownWithDivider.
        subOverView2.setAlpha(1f);
        subOverView2.setScaleY(1f);
        // sub over content item 2
        ObjectAnimator topSubOverViewContentSlide = ObjectAnimator.ofFloat(subOverView2Content, "translationY", 0, topSubOverViewYOffset);
        ObjectAnimator topSubOverViewContentAlpha = ObjectAnimator.ofFloat(subOverView2Content, "alpha", 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scrollerSlide,
                subOverViewScrollerSlide,
                topSubOverViewContentSlide,
                subOverViewContentSlide,
                topSubOverViewContentAlpha,
                topSubScrollerSldie);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(listener);
        set.setDuration(duration);
        set.start();
        return set;
    }

    /**
     * Uses ViewPropertyAnimator, which animates from the view's current values, so repeated calls
     * continue from wherever the last one stopped; scale applies equally to X and Y, e.g. scale
     * 0.9 with alpha 0.5 shrinks the view to 90% at half opacity.
     */
    public static void animateScaleAlpha(View view, float scale, float alpha) {
        int duration = view.getContext().getResources().getInteger(R.integer.fast_animator_time);
        view.animate().scaleX(scale).scaleY(scale).alpha(alpha)
                .setInterpolator(new DecelerateInterpolator()).setDuration(duration).start();
    }
}
