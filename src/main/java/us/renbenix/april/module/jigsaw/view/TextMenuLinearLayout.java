/*
 * Switches a text menu between a font panel and an input panel by sliding one out and the other
 * in. It sends clicks on the layout to a different listener depending on which panel is active.
 * clickMode is the shared state: showFontMenu sets it to 1, showInputMenu sets it to 2, and the
 * internal click dispatcher reads it on every click. The child panels are looked up by id on first
 * use, so the switching methods animate nothing until both children with those ids exist.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.module.R;

public class TextMenuLinearLayout extends LinearLayout {
    private View inputView;
    private View fontView;
    /**
     * 1 selects the default (font) listener and 2 the input listener. Any other value sends clicks
     * to neither.
     */
    public int clickMode = 1;
    private OnClickListener defaultClickListener;
    private OnClickListener inputClickListener;

    public TextMenuLinearLayout(Context context) {
        super(context);
        // Field initializers run once super() returns, so clickDispatcher is already set here. It
        // becomes the view's real click listener, and the overridden setOnClickListener below only
        // stores the caller's listener.
        super.setOnClickListener(clickDispatcher);
    }

    public TextMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(clickDispatcher);
    }

    public TextMenuLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(clickDispatcher);
    }

    public void showInputMenu() {
        // The mode changes even when the views are missing or the input panel is already visible
        // and no animation runs.
        clickMode = 2;
        ensureViews();
        int anim_time = getContext().getResources().getInteger(R.integer.three_hundred_animator_time);
        if (fontView != null && inputView != null) {
            // The guard makes repeated calls do nothing while the input panel is showing. The
            // outgoing panel becomes GONE only when its animation ends. The incoming one is made
            // visible first so its entry animation can be seen.
            if (inputView.getVisibility() == View.GONE) {
                AnimationHelper.translateAnimate(fontView, 0, 0, 0, -100, anim_time, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fontView.setVisibility(View.GONE);
                    }
                });
                inputView.setVisibility(View.VISIBLE);
                AnimationHelper.translateAnimate(inputView, 0, 0, 100, 0, anim_time, null);
            }
        }
    }

    public void showFontMenu() {
        clickMode = 1;
        ensureViews();
        int anim_time = getContext().getResources().getInteger(R.integer.three_hundred_animator_time);
        if (inputView != null && fontView != null) {
            if (fontView.getVisibility() == View.GONE) {
                AnimationHelper.translateAnimate(inputView, 0, 0, 0, 100, anim_time, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        inputView.setVisibility(View.GONE);
                    }
                });
                fontView.setVisibility(View.VISIBLE);
                AnimationHelper.translateAnimate(fontView, 0, 0, -100, 0, anim_time, null);
            }
        }
    }

    /**
     * Each id is looked up only while its cached reference is still null, so a child not found yet
     * is searched for again on the next call.
     */
    public void ensureViews() {
        if (inputView == null) {
            inputView = findViewById(R.id.input);
        }
        if (fontView == null) {
            fontView = findViewById(R.id.font);
        }
    }

    private OnClickListener clickDispatcher = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickMode == 1) {
                if (defaultClickListener != null) {
                    defaultClickListener.onClick(v);
                }
            } else if (clickMode == 2) {
                if (inputClickListener != null) {
                    inputClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener l) {
        // This does not reach View's own listener. The stored listener runs only through
        // clickDispatcher, and only while clickMode is 1.
        defaultClickListener = l;
    }

    public void setInputClickListener(OnClickListener l) {
        inputClickListener = l;
    }

}
