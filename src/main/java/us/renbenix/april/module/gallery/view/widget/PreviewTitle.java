/*
 * Builds a horizontal title from a text label and a down arrow that share one tint. rotateArrow
 * turns the arrow 180 degrees on each call and keeps the total angle, which isRotated reads to
 * tell whether the arrow is currently flipped. In right-to-left layouts the arrow is added before
 * the text, so it stays on the trailing side.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.TintImageView;
import us.renbenix.april.module.R;

public class PreviewTitle extends LinearLayout {

    /**
     * Total degrees turned so far, growing by 180 per rotateArrow call and never reset.
     */
    private int rotation;
    private TextView titleText;
    private TintImageView arrowView;

    public PreviewTitle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        initViews();
    }

    public PreviewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        initViews();
    }

    private void initViews() {
        // Text
        titleText = new TextView(getContext());
        // The label is capped at 200dp wide and one line.
        titleText.setMaxWidth(ScreenUtil.getInstance().dpToPx(200f));
        titleText.setMaxLines(1);
        titleText.setTextSize(16);
        titleText.setTextColor(ScreenUtil.getInstance().getColorStateList(R.color.gallery_tab_selector));

        // Arrow
        arrowView = new TintImageView(getContext());
        arrowView.setImageResource(R.drawable.preview_down);
        arrowView.setImageTintList(ScreenUtil.getInstance().getColorStateList(R.color.gallery_tab_selector));

        LayoutParams arrowLp = generateDefaultLayoutParams();
        // The arrow keeps a 5dp left margin and is vertically centred against the text.
        arrowLp.leftMargin = ScreenUtil.getInstance().dpToPx(5f);
        arrowLp.gravity = Gravity.CENTER_VERTICAL;
        if (RtlCompat.isRtl()) {
            addView(arrowView, arrowLp);
            addView(titleText, generateDefaultLayoutParams());
        } else {
            addView(titleText, generateDefaultLayoutParams());
            addView(arrowView, arrowLp);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public boolean isRotated() {
        // Odd numbers of turns flip the arrow: after one call rotation is 180 and this is true;
        // after two it is 360 and this is false.
        return rotation % 360 == 180;
    }

    public void rotateArrow() {
        // The animation starts from the stored angle, so each turn continues from where the
        // previous one stopped.
        float toDegrees = rotation + 180f;
        // Integer division: a 25px wide arrow pivots at 12.
        float pivotX = arrowView.getWidth() / 2;
        float pivotY = arrowView.getHeight() / 2;
        RotateAnimation animation = new RotateAnimation(rotation, toDegrees, pivotX, pivotY);
        animation.setDuration(300);
        // Fill-after keeps the arrow at its end angle, because the animation does not change the
        // view's own rotation.
        animation.setFillAfter(true);
        // Any running turn is cancelled before the new one starts on the arrow.
        cancelAnimation(arrowView);
        arrowView.startAnimation(animation);
        rotation = (int) toDegrees;
    }

    private void cancelAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public void setTintColor(int resId) {
        // The same colour state list tints both the arrow and the text, so the whole title changes
        // colour together.
        ColorStateList colorStateList = ScreenUtil.getInstance().getColorStateList(resId);
        arrowView.setImageTintList(colorStateList);
        titleText.setTextColor(colorStateList);
    }

}
