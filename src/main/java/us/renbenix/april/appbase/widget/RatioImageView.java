/*
 * ImageView that sizes one side from the other with an aspect ratio read from XML or set by
 * setWhRatio. With baseWidth, the default, the incoming width spec decides the height; otherwise
 * the height spec decides the width, and the derived side is always handed to ImageView as
 * EXACTLY.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.bappbase.R;

public class RatioImageView extends ImageView {

    private AspectRatio ratio;
    private boolean baseWidth;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ratio = new AspectRatio();

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyleAttr, 0);
        // Without attributes the width is the base side and the ratio is 1, giving a square.
        baseWidth = array.getBoolean(R.styleable.RatioImageView_baseWidth, true);
        float wh = array.getFloat(R.styleable.RatioImageView_ratio, 1.0f);
        array.recycle();

        ratio.setRatio(wh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The base side's spec must not be UNSPECIFIED or AspectRatio throws; e.g. a width spec of
        // 400 with ratio 2 gives a height of exactly 200.
        if (baseWidth) {
            heightMeasureSpec = ratio.toHeightSpec(widthMeasureSpec);
        } else {
            widthMeasureSpec = ratio.toWidthSpec(heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWhRatio(float ratio) {
        this.ratio.setRatio(ratio);
        // The new ratio is applied at the next measure, which requestLayout schedules.
        requestLayout();
    }

}
