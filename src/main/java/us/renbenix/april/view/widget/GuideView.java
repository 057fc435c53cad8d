/*
 * Plays a guide animation once the view is both inflated and laid out. A ConditionSet holds keys 0
 * and 1: onFinishInflate removes 0 and onLayout removes 1, and when the set empties, three timed
 * steps are posted to a Handler. At 500ms the first-page images morph into their second-page
 * counterparts while two more images fade in; at 1000ms the skip button pops in; at 1500ms the
 * shadows fade in. Detaching cancels any step that has not yet run.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.april.R;
import us.renbenix.april.appbase.common.ConditionSet;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.common.log.Logger;

public class GuideView extends RelativeLayout {
    private Handler handler = new Handler();
    private Runnable group1Runnable = new Runnable() {
        @Override
        public void run() {
            animateGroup1();
        }
    };

    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            animateSkipButton();
        }
    };

    private Runnable shadowRunnable = new Runnable() {
        @Override
        public void run() {
            animateShadows();
        }
    };

    private ImageView guide1First, guide1Second, guide1Third, guide1Six;
    private ImageView guide2First, guide2Second, guide2Third, guide2Four, guide2Five, guide2Six;
    private ImageView guideSkip;
    private ImageView guide2Shadow;
    private ImageView guideSkipShadow;


    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ConditionSet conditionSet;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Key 1 marks that layout has happened, which the steps need because they read on-screen
        // rects and sizes. The null check covers any layout before setupSteps has created the set.
        if (conditionSet != null) conditionSet.remove(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Logger.debug("GuideView :onFinishInflate:");

        bindViews();

        setupSteps();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.debug("GuideView :onDetachedFromWindow:");

        // Cancels all three steps, so none of them touches the views after the guide leaves the
        // window.
        handler.removeCallbacks(group1Runnable);
        handler.removeCallbacks(skipRunnable);
        handler.removeCallbacks(shadowRunnable);
    }

    private void setupSteps() {
        conditionSet = new ConditionSet();
        conditionSet.add(0);
        conditionSet.add(1);
        conditionSet.setOnEmptyListener(new ConditionSet.OnEmptyListener() {
            @Override
            public void onEmpty() {
                // The listener clears itself first, so later layouts, which keep removing key 1,
                // cannot schedule the steps again through it.
                conditionSet.setOnEmptyListener(null);
                scheduleAnimations();
            }
        });

        // Inflation is done, so key 0 is removed now; key 1 remains until the first onLayout.
        conditionSet.remove(0);
    }

    private void bindViews() {
        guide1First = ScreenUtil.findView(this, R.id.guide_1_first);
        guide1Second = ScreenUtil.findView(this, R.id.guide_1_second);
        guide1Third = ScreenUtil.findView(this, R.id.guide_1_third);
        guide1Six = ScreenUtil.findView(this, R.id.guide_1_six);

        guide2First = ScreenUtil.findView(this, R.id.guide_2_first);
        guide2Second = ScreenUtil.findView(this, R.id.guide_2_second);
        guide2Third = ScreenUtil.findView(this, R.id.guide_2_third);

        guide2Four = ScreenUtil.findView(this, R.id.guide_2_four);
        guide2Five = ScreenUtil.findView(this, R.id.guide_2_five);
        guide2Six = ScreenUtil.findView(this, R.id.guide_2_six);

        guideSkip = ScreenUtil.findView(this, R.id.guide_skip);

        guide2Shadow = ScreenUtil.findView(this, R.id.guide_2_shadow);
        guideSkipShadow = ScreenUtil.findView(this, R.id.guide_skip_shadow);

    }

    private void scheduleAnimations() {
        // All three delays count from this call, not from one another: 500, 1000 and 1500ms.
        handler.postDelayed(group1Runnable, 500);

        handler.postDelayed(skipRunnable, 1000);

        handler.postDelayed(shadowRunnable, 1500);
    }

    /**
     * Each second-page image starts at the size and position of its first-page counterpart and
     * moves to its own place, while the first-page image is hidden. Images four and five have no
     * counterpart, so they fade in instead.
     */
    private void animateGroup1() {
        // 位置

        animateToPosition(guide1First, guide2First, 0.5f, 0.5f, 500);
        animateToPosition(guide1Second, guide2Second, 0.5f, 0.5f, 500);
        animateToPosition(guide1Third, guide2Third, 0.5f, 0.5f, 500);
        animateToPosition(guide1Six, guide2Six, 0.5f, 0.5f, 500);

        // four, five 淡入
        fadeIn(guide2Four, 1f, 500);
        fadeIn(guide2Five, 1f, 500);
    }

    /**
     * Grows the skip button from nothing about its center, overshooting slightly before it
     * settles. Its width and height are known because this step runs after layout.
     */
    private void animateSkipButton() {
        // 放大
        scaleIn(guideSkip, 0f, 0f, guideSkip.getWidth() / 2, guideSkip.getHeight() / 2, 500);
    }

    private void animateShadows() {
        fadeIn(guideSkipShadow, 1f, 500);
        fadeIn(guide2Shadow, 1f, 500);
    }


    private void animateToPosition(View v1, View v2, float pivotX, float pivotY, long duration) {
        Rect r1 = ViewCompat2.getGlobalVisibleRect(v1);
        Rect r2 = ViewCompat2.getGlobalVisibleRect(v2);

        // The second view starts shifted by the difference between the centers and scaled by the
        // size ratio, then returns to its own place. For example, if r1 is centered at (100, 200)
        // and 50 wide and r2 is centered at (300, 400) and 100 wide, it starts shifted by (-200,
        // -200) at scale 0.5 about its center, since the pivot is 0.5.
        scaleAndTranslate(v2,
                r1.centerX() - r2.centerX(), r1.centerY() - r2.centerY(),
                (float) r1.width() / r2.width(), (float) r1.height() / r2.height(),
                pivotX * r2.width(), pivotY * r2.height(),
                duration);

        // Hiding the source at once leaves only the moving copy on screen.
        v1.setVisibility(INVISIBLE);
    }

    private void fadeIn(View view, float toAlpha, long duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, toAlpha);
        animation.setDuration(duration);
        // Fill-after keeps the final alpha once the animation ends, and setting visibility lets a
        // hidden view show while it fades in.
        animation.setFillAfter(true);

        view.startAnimation(animation);
        view.setVisibility(VISIBLE);
    }

    private void scaleIn(View view, float fromScaleX, float fromScaleY, float pivotX, float pivotY, long duration) {
        ScaleAnimation animation = new ScaleAnimation(fromScaleX, 1f, fromScaleY, 1f, pivotX, pivotY);
        animation.setDuration(duration);
        // No fill-after is needed, because the end scale of 1 is the view's natural size.
        animation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(animation);
        view.setVisibility(VISIBLE);
    }

    private void scaleAndTranslate(View view, int fromX, int fromY, float fromScaleX, float fromScaleY, float pivotX, float pivotY, long duration) {
        ScaleAnimation animation1 = new ScaleAnimation(fromScaleX, 1, fromScaleY, 1, pivotX, pivotY);
        TranslateAnimation animation2 = new TranslateAnimation(fromX, 0, fromY, 0);

        // Sharing the interpolator applies one accelerating curve to both the scale and the move,
        // and the set's duration covers both child animations.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation1);
        set.addAnimation(animation2);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(set);

        view.setVisibility(VISIBLE);
    }

}
