/*
 * RelativeLayout that paints optional drawables over its padding after its children are drawn, so
 * the shades sit on top of them. The left and right shades fill the full height of the side
 * paddings; the top and bottom shades fill their padding strips between the side paddings. The
 * drawables come from the leftShade, topShade, rightShade and bottomShade attributes, and a
 * missing drawable or zero padding skips that side.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.bappbase.R;

public class ShadeLayout extends RelativeLayout {

    private boolean isRtl;
    private Drawable leftShade;
    private Drawable topShade;
    private Drawable rightShade;
    private Drawable bottomShade;

    public ShadeLayout(Context context) {
        this(context, null);
    }

    public ShadeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShadeLayout, defStyleAttr, 0);
        leftShade = array.getDrawable(R.styleable.ShadeLayout_leftShade);
        topShade = array.getDrawable(R.styleable.ShadeLayout_topShade);
        rightShade = array.getDrawable(R.styleable.ShadeLayout_rightShade);
        bottomShade = array.getDrawable(R.styleable.ShadeLayout_bottomShade);
        array.recycle();

        isRtl = RtlCompat.isRtl();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so anything of theirs reaching into the padding ends up under the
        // shades.
        super.dispatchDraw(canvas);

        int startPadding, endPadding;
        // In RTL the values from RtlCompat are swapped before use; leftShade always draws from x =
        // 0 and rightShade against the right edge, each sized by these values.
        if (isRtl) {
            startPadding = RtlCompat.getEndPadding(this);
            endPadding = RtlCompat.getStartPadding(this);
        } else {
            startPadding = RtlCompat.getStartPadding(this);
            endPadding = RtlCompat.getEndPadding(this);
        }

        if (startPadding > 0 && leftShade != null) {
            // Spans the full height, so this shade also covers the corners.
            leftShade.setBounds(0, 0, startPadding, getMeasuredHeight());
            leftShade.draw(canvas);
        }

        if (getPaddingTop() > 0 && topShade != null) {
            // The top strip stops at the side paddings so it does not overlap the corners; e.g.
            // width 500 with paddings 20 and 30 spans x 20 to 470.
            int left = startPadding > 0 ? startPadding : 0;
            int right = endPadding > 0 ? getMeasuredWidth() - endPadding : getMeasuredWidth();
            topShade.setBounds(left, 0, right, getPaddingTop());
            topShade.draw(canvas);
        }

        if (endPadding > 0 && rightShade != null) {
            rightShade.setBounds(getMeasuredWidth() - endPadding, 0, getMeasuredWidth(), getMeasuredHeight());
            rightShade.draw(canvas);
        }

        if (getPaddingBottom() > 0 && bottomShade != null) {
            int left = startPadding > 0 ? startPadding : 0;
            // The bottom strip begins one bottom-padding height above the measured bottom.
            int top = getMeasuredHeight() - getPaddingBottom();
            int right = endPadding > 0 ? getMeasuredWidth() - endPadding : getMeasuredWidth();
            bottomShade.setBounds(left, top, right, getMeasuredHeight());
            bottomShade.draw(canvas);
        }
    }
}
