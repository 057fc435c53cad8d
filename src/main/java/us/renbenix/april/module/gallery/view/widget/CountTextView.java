/*
 * A count badge: a white 13 sp label inside a frame padded 3 dp with a circular ripple background,
 * centred in this layout. setSelectedCount compares the new count with the one stored from the
 * last call and picks one of three animations. Going from zero to a positive count pops the badge
 * in, a change between two positive counts pulses it, and going back to zero shrinks it away. Any
 * running animation is cancelled first, and the stored count is replaced last, so every comparison
 * sees the previous value.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class CountTextView extends RelativeLayout {

    /**
     * The count from the last setSelectedCount call, starting at 0; it decides which animation the
     * next call plays.
     */
    private int currentCount;
    private TextView countText;

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setSelectedCount(int count) {
        // Cancels any running animation so a new one does not stack on it when counts change
        // quickly.
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
        }

        // Zero to positive, e.g. 0 -> 2: scales from nothing to full size about the centre while
        // fading in from 0.3 alpha, over 300 ms with an overshoot, then sets the text and shows
        // the view.
        if (currentCount == 0 && count > 0) {
            AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
            ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(alpha);
            animationSet.setInterpolator(new OvershootInterpolator(2f));
            animationSet.setDuration(300);
            startAnimation(animationSet);
            setText(String.format("%d", count));
            setVisibility(View.VISIBLE);
        }

        // Positive to a different positive, e.g. 2 -> 5: grows to 110% over 150 ms, then the
        // second scale, delayed 150 ms, returns to 100%, giving a 300 ms pulse; the set is built
        // with false so each part keeps its own interpolator.
        if (currentCount != count && currentCount > 0 && count > 0) {
            ScaleAnimation small = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            small.setDuration(150);
            small.setInterpolator(new AccelerateInterpolator());
            ScaleAnimation big = new ScaleAnimation(1.1f, 1.f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            big.setStartOffset(150);
            big.setDuration(150);
            big.setInterpolator(new DecelerateInterpolator());
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(small);
            animationSet.addAnimation(big);
            startAnimation(animationSet);
            setText(String.format("%d", count));
        }

        // Positive to zero mirrors the entry, shrinking to nothing while fading to 0.3 over 300 ms
        // with an anticipate pull-back; the view is set invisible and the old number is left in
        // the label.
        if (count == 0 && currentCount > 0) {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.3f);
            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(alpha);
            animationSet.setInterpolator(new AnticipateInterpolator(2f));
            animationSet.setDuration(300);
            startAnimation(animationSet);
            setVisibility(View.INVISIBLE);
        }

        // A call with the same count, or with a negative count, plays nothing beyond the cancel
        // above, but the count is still stored.
        currentCount = count;
    }

    /**
     * Writes straight to the inner label, with no animation and no change to currentCount.
     */
    public void setText(String text) {
        countText.setText(text);
    }

    private void initViews() {
        countText = new TextView(getContext());
        countText.setTextColor(Color.WHITE);
        countText.setTextSize(13);
        countText.setGravity(Gravity.CENTER);
        countText.setBackgroundResource(R.drawable.preview_toolbar_count);

        int padding = ScreenUtil.getInstance().dpToPx(3f);
        FrameLayout ll = new FrameLayout(getContext());
        ll.setPadding(padding, padding, padding, padding);
        ll.setBackgroundResource(R.drawable.common_circle_ripple);
        ll.addView(countText);
        // The cast works because RelativeLayout's default params are its own LayoutParams type,
        // which is what accepts the CENTER_IN_PARENT rule.
        RelativeLayout.LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ll, lp);
    }

}
