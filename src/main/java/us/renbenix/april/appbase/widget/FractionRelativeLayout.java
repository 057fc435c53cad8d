/*
 * Measures like a RelativeLayout, but first passes both incoming measure specs through a
 * ScreenFraction built from the same attributes and default style. The rewritten specs are what
 * RelativeLayout and its children are measured against.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionRelativeLayout extends RelativeLayout {

    private ScreenFraction screenFraction;

    public FractionRelativeLayout(Context context) {
        this(context, null);
    }

    public FractionRelativeLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FractionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenFraction = new ScreenFraction(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced before super.onMeasure, so the children never see the parent's
        // original constraints.
        super.onMeasure(screenFraction.measureWidth(widthMeasureSpec),
                screenFraction.measureHeight(heightMeasureSpec));
    }
}
