/*
 * RelativeLayout whose height spec is always derived from its width spec through an AspectRatio
 * that starts at 1; the ratio has no XML attribute and is set only in code.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    private AspectRatio ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
        ratio = new AspectRatio();
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = new AspectRatio();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged; its mode must not be UNSPECIFIED or AspectRatio
        // throws.
        super.onMeasure(widthMeasureSpec, ratio.toHeightSpec(widthMeasureSpec));
    }

    public void setWhRatio(float ratio) {
        // No layout is requested here, so the ratio takes effect at the next measure triggered
        // elsewhere.
        this.ratio.setRatio(ratio);
    }
}
