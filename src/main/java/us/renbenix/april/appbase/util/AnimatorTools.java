/*
 * Property-animator helpers that move and scale a view between screen rectangles, pulse its scale,
 * or scroll it. The rectangle helpers turn two Rects into scale ratios and center offsets and play
 * scaleX, scaleY, translationX and translationY together in one AnimatorSet. The Positive form
 * goes from identity to the target transform, and the Reverse form goes from its inverse back to
 * identity. The WithPivot forms measure both rects against a pivot rect and build on the view's
 * current scale and translation. Scaling happens about the view's own pivot point.
 */
package us.renbenix.april.appbase.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import us.renbenix.common.log.Logger;

public class AnimatorTools {

    /**
     * Scales both axes from the current value to factor and back over 600 ms; for example, at
     * scale 1 with factor 1.2 the view goes 1 to 1.2 to 1.
     */
    public static void pulse(View target, float factor) {
        float s = target.getScaleX();
        ObjectAnimator s1 = ObjectAnimator.ofFloat(target, "scaleX", s
                , factor, s);
        float scaleY = target.getScaleY();
        ObjectAnimator s2 = ObjectAnimator.ofFloat(target, "scaleY", scaleY
                , factor, scaleY);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.playTogether(s1, s2);
        set.start();
    }

    /**
     * 将SourceView从fromRect正向变换到toRect的动画
     */
    public static void animatePositiveView(View srcView
            , Rect fromRect, Rect toRect, long due, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        Logger.log("AnimatorTools :animPositiveView: pivotX = " + srcView.getPivotX() + ", pivotY = " + srcView.getPivotY());
        // Ratios and offsets use float division, but Rect.centerX and centerY are integers, so odd
        // sums round the center down. Example: from (0,0,100,50) to (100,50,300,150) gives scale 2
        // on both axes and translation (150,75). A zero-size fromRect yields an infinite or NaN
        // scale rather than an exception.
        float scaleX = toRect.width() / (float) fromRect.width();
        float scaleY = toRect.height() / (float) fromRect.height();
        float transX = toRect.centerX() - fromRect.centerX();
        float transY = toRect.centerY() - fromRect.centerY();

        AnimatorSet animSet = new AnimatorSet();
        // This decelerate default is replaced below when an interpolator is given.
        animSet.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator splineAnimSrcX = ObjectAnimator.ofFloat(srcView, "scaleX", 1, scaleX);
        ObjectAnimator splineAnimSrcY = ObjectAnimator.ofFloat(srcView, "scaleY", 1, scaleY);
        ObjectAnimator transSrcX = ObjectAnimator.ofFloat(srcView, "translationX", 0, transX);
        ObjectAnimator transSrcY = ObjectAnimator.ofFloat(srcView, "translationY", 0, transY);
        // Playing the animators together gives all four the set's start, duration and
        // interpolator.
        animSet.playTogether(splineAnimSrcX, splineAnimSrcY, transSrcX, transSrcY);
        if (listener != null) {
            animSet.addListener(listener);
        }

        if (interpolator != null) {
            animSet.setInterpolator(interpolator);
        }

        // Duration set on the AnimatorSet overrides each child animator's own duration.
        animSet.setDuration(due);
        animSet.start();
    }


    /**
     * 将SourceView反向还原的动画
     */
    public static void animateReverseView(View srcView
            , Rect fromRect, Rect toRect, long due, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        Logger.log("AnimatorTools :animReverseView: pivotX = " + srcView.getPivotX() + ", pivotY = " + srcView.getPivotY());
        // Same ratios as animatePositiveView, applied inverted: with the rects from that example
        // the view starts at scale 0.5 and translation (-150,-75) and ends at scale 1 with no
        // translation.
        float scaleX = toRect.width() / (float) fromRect.width();
        float scaleY = toRect.height() / (float) fromRect.height();
        float transX = toRect.centerX() - fromRect.centerX();
        float transY = toRect.centerY() - fromRect.centerY();


        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator splineAnimSrcX = ObjectAnimator.ofFloat(srcView, "scaleX", 1 / scaleX, 1);
        ObjectAnimator splineAnimSrcY = ObjectAnimator.ofFloat(srcView, "scaleY", 1 / scaleY, 1);
        ObjectAnimator transSrcX = ObjectAnimator.ofFloat(srcView, "translationX", -transX, 0);
        ObjectAnimator transSrcY = ObjectAnimator.ofFloat(srcView, "translationY", -transY, 0);
        animSet.playTogether(splineAnimSrcX, splineAnimSrcY, transSrcX, transSrcY);
        if (listener != null) {
            animSet.addListener(listener);
        }

        if (interpolator != null) {
            animSet.setInterpolator(interpolator);
        }

        animSet.setDuration(due);
        animSet.start();
    }

    /**
     * Passes the rect returned by ViewCompat2.getGlobalVisibleRect for srcView as the pivot, so
     * fromRect and toRect are measured against it.
     */
    public static void animateCenteredView(View srcView
            , Rect fromRect, Rect toRect, long due
            , TimeInterpolator interpolator
            , Animator.AnimatorListener listener) {
        Rect pivotRect = ViewCompat2.getGlobalVisibleRect(srcView);
        animatePositiveViewWithPivot(srcView, fromRect, toRect, pivotRect, due, interpolator, listener);
    }

    /**
     * 以pivotRect为基准，将SourceView从fromRect变换到toRect的动画
     */
    public static void animatePositiveViewWithPivot(View srcView
            , Rect fromRect, Rect toRect, Rect pivotRect, long due, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        Logger.log("AnimatorTools :animPositiveView: pivotX = " + srcView.getPivotX() + ", pivotY = " + srcView.getPivotY());

        // Current scale and translation are read first so the animation builds on any transform
        // the view already has instead of resetting it.
        float rotateX = srcView.getScaleX();
        float rotateY = srcView.getScaleY();
        float transladeX = srcView.getTranslationX();
        float transladeY = srcView.getTranslationY();

        // Sizes are taken relative to pivotRect, and centers as offsets from its center. Example:
        // pivot (0,0,100,100), fromRect equal to the pivot, toRect (100,100,300,300), with current
        // scale 1 and translation 0, give scale 1 to 2 and translation 0 to 150 on both axes.
        float deltaFromWidth = fromRect.width() / (float) pivotRect.width();
        float deltaToWidth = toRect.width() / (float) pivotRect.width();
        float deltaFromHeight = fromRect.height() / (float) pivotRect.height();
        float deltaToHeight = toRect.height() / (float) pivotRect.height();
        float deltaFromMoveX = fromRect.centerX() - pivotRect.centerX() + transladeX;
        float deltaToMoveX = toRect.centerX() - pivotRect.centerX() + transladeX;
        float deltaFromMoveY = fromRect.centerY() - pivotRect.centerY() + transladeY;
        float deltaToMoveY = toRect.centerY() - pivotRect.centerY() + transladeY;

        // Only the scale ratios are multiplied by the current scale; translations have the current
        // translation added, unscaled.
        float fromScaleX = rotateX * deltaFromWidth;
        float toScaleX = rotateX * deltaToWidth;
        float fromScaleY = rotateY * deltaFromHeight;
        float toScaleY = rotateY * deltaToHeight;
        float fromMoveX = deltaFromMoveX;
        float toMoveX = deltaToMoveX;
        float fromMoveY = deltaFromMoveY;
        float toMoveY = deltaToMoveY;

        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator splineAnimSrcX = ObjectAnimator.ofFloat(srcView, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator splineAnimSrcY = ObjectAnimator.ofFloat(srcView, "scaleY", fromScaleY, toScaleY);
        ObjectAnimator transSrcX = ObjectAnimator.ofFloat(srcView, "translationX", fromMoveX, toMoveX);
        ObjectAnimator transSrcY = ObjectAnimator.ofFloat(srcView, "translationY", fromMoveY, toMoveY);
        animSet.playTogether(splineAnimSrcX, splineAnimSrcY, transSrcX, transSrcY);
        if (listener != null) {
            animSet.addListener(listener);
        }

        // Unlike animatePositiveView, the decelerate interpolator is used only as the fallback
        // when none is given.
        if (interpolator != null) {
            animSet.setInterpolator(interpolator);
        } else {
            animSet.setInterpolator(new DecelerateInterpolator());
        }

        animSet.setDuration(due);
        animSet.start();
    }

    /**
     * Same pivot choice as animateCenteredView, forwarding to the evaluated variant.
     */
    public static void animatePositiveViewEvaluated(View target, Rect fromRect, Rect toRect, long due
            , TimeInterpolator interpolator
            , Animator.AnimatorListener listener
            , TypeEvaluator rectEvaluator, RectF fromRectF, RectF toRectF) {
        Rect pivotRect = ViewCompat2.getGlobalVisibleRect(target);
        animatePositiveViewEvaluatedWithPivot(target, fromRect, toRect, pivotRect, due, interpolator, listener, rectEvaluator, fromRectF, toRectF);
    }

    public static void animatePositiveViewEvaluatedWithPivot(View target, Rect fromRect, Rect toRect, Rect pivotRect, long due
            , TimeInterpolator interpolator
            , Animator.AnimatorListener listener
            , TypeEvaluator rectEvaluator, RectF fromRectF, RectF toRectF) {
        Logger.log("AnimatorTools :animPositiveView: pivotX = " + target.getPivotX() + ", pivotY = " + target.getPivotY());

        float rotateX = target.getScaleX();
        float rotateY = target.getScaleY();
        float transladeX = target.getTranslationX();
        float transladeY = target.getTranslationY();

        // Scale and translation values follow the same arithmetic as animatePositiveViewWithPivot.
        float deltaFromWidth = fromRect.width() / (float) pivotRect.width();
        float deltaToWidth = toRect.width() / (float) pivotRect.width();
        float deltaFromHeight = fromRect.height() / (float) pivotRect.height();
        float deltaToHeight = toRect.height() / (float) pivotRect.height();
        float deltaFromMoveX = fromRect.centerX() - pivotRect.centerX() + transladeX;
        float deltaToMoveX = toRect.centerX() - pivotRect.centerX() + transladeX;
        float deltaFromMoveY = fromRect.centerY() - pivotRect.centerY() + transladeY;
        float deltaToMoveY = toRect.centerY() - pivotRect.centerY() + transladeY;

        float fromScaleX = rotateX * deltaFromWidth;
        float toScaleX = rotateX * deltaToWidth;
        float fromScaleY = rotateY * deltaFromHeight;
        float toScaleY = rotateY * deltaToHeight;
        float fromMoveX = deltaFromMoveX;
        float toMoveX = deltaToMoveX;
        float fromMoveY = deltaFromMoveY;
        float toMoveY = deltaToMoveY;

        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator splineAnimSrcX = ObjectAnimator.ofFloat(target, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator splineAnimSrcY = ObjectAnimator.ofFloat(target, "scaleY", fromScaleY, toScaleY);
        ObjectAnimator transSrcX = ObjectAnimator.ofFloat(target, "translationX", fromMoveX, toMoveX);
        ObjectAnimator transSrcY = ObjectAnimator.ofFloat(target, "translationY", fromMoveY, toMoveY);
        // A fifth animator drives a SourceRect property with rectEvaluator from fromRectF to
        // toRectF. ObjectAnimator reaches it through a setSourceRect method, so the target's class
        // must provide one that accepts the evaluator's type.
        ObjectAnimator rectAni = ObjectAnimator.ofObject(target, "SourceRect", rectEvaluator, fromRectF, toRectF);
        animSet.playTogether(splineAnimSrcX, splineAnimSrcY, transSrcX, transSrcY, rectAni);
        if (listener != null) {
            animSet.addListener(listener);
        }

        if (interpolator != null) {
            animSet.setInterpolator(interpolator);
        } else {
            animSet.setInterpolator(new DecelerateInterpolator());
        }

        animSet.setDuration(due);
        animSet.start();
    }

    /**
     * Each ObjectAnimator gets only an end value, so it starts from the current getScrollX or
     * getScrollY, and the view scrolls both axes together to (toX, toY).
     */
    public static void animateScroll(View target
            , int toX, int toY, long duration
            , TimeInterpolator interpolator
            , Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The property names ScrollX and ScrollY map to View's setScrollX and setScrollY.
        ObjectAnimator xAnim = ObjectAnimator.ofInt(target, "ScrollX", toX);
        ObjectAnimator yAnim = ObjectAnimator.ofInt(target, "ScrollY", toY);
        animatorSet.playTogether(xAnim, yAnim);
        animatorSet.setDuration(duration);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        } else {
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }

        animatorSet.start();
    }

}
