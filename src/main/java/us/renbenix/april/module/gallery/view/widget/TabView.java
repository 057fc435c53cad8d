/*
 * A tab made of a RelativeLayout with a single centred, fake-bold TextView. When the tab is
 * selected, a coloured indicator bar is painted at its top edge. Styled attributes supply the
 * text, the right-hand drawable, the text size and colour, and the indicator's colour and size.
 * These values are read into fields first and then applied to the TextView and the paint.
 * setSelected schedules a redraw so the bar appears or disappears on the next frame.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;

public class TabView extends RelativeLayout {
    private TextView textView;
    private Paint indicatorPaint;

    private int indicatorColor;
    private int indicatorWidth;
    private int indicatorHeight;

    private String content;
    private Drawable contentRight;
    private int contentSize;
    private ColorStateList contentColor;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of these calls matters: setupContent uses both the fields that readAttributes
     * fills and the TextView that initTextView creates.
     */
    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);
        initTextView();
        setupContent();
    }

    private void initTextView() {
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, layoutParams);
    }

    private void setupContent() {
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);

        // If there is no content, the TextView's text is left unset instead of being set to null
        // or an empty string.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }

        if (contentRight != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, contentRight, null);
        }

        if (contentColor != null) {
            textView.setTextColor(contentColor);
        }

        // The size is applied in raw pixels, to match getDimensionPixelSize. With no attribute
        // given, the text is 20px regardless of screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // The defaults below are plain pixel counts, not dp: 50 wide, 4 high and 20 for text.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);
        indicatorColor = a.getColor(R.styleable.TabView_indicatorColor, Color.BLUE);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.TabView_indicatorWidth, 50);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.TabView_indicatorHeight, 4);

        content = a.getString(R.styleable.TabView_content);
        contentSize = a.getDimensionPixelSize(R.styleable.TabView_contentSize, 20);
        contentColor = a.getColorStateList(R.styleable.TabView_contentColor);
        contentRight = a.getDrawable(R.styleable.TabView_contentRight);
        // Every value is copied out before the TypedArray is recycled, because it must not be read
        // afterwards.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (isSelected()) {
            float parentWidth = getMeasuredWidth(), parentHeight = getMeasuredHeight();
            // The bar is centred horizontally and clamped to the view. With a width of 200 and
            // indicatorWidth 50, it spans 75 to 125. With indicatorWidth 300, it spans 0 to 200.
            // Its height is the smaller of indicatorHeight and the view's height, measured from
            // the top.
            float left = indicatorWidth >= parentWidth ? 0 : (parentWidth - indicatorWidth) / 2.0F;
            float right = indicatorWidth >= parentWidth ? parentWidth : left + indicatorWidth;
            float bottom = indicatorHeight >= parentHeight ? parentHeight : indicatorHeight;
            canvas.drawRect(left, 0, right, bottom, indicatorPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This runs after the children are drawn, so the bar is painted over the TextView if the
        // two overlap.
        super.dispatchDraw(canvas);

        if (isSelected()) {
            float parentWidth = getMeasuredWidth(), parentHeight = getMeasuredHeight();
            float left = indicatorWidth >= parentWidth ? 0 : (parentWidth - indicatorWidth) / 2.0F;
            float right = indicatorWidth >= parentWidth ? parentWidth : left + indicatorWidth;
            float bottom = indicatorHeight >= parentHeight ? parentHeight : indicatorHeight;
            canvas.drawRect(left, 0, right, bottom, indicatorPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Posts the invalidate for the next animation frame, so the indicator reflects the new
        // selected state.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
