/*
 * Draws one outlined dot per ViewPager page, plus a filled dot that follows the current page while
 * swiping. setViewPager registers the view as the pager's page change listener. Scroll and
 * selection callbacks then update currentPage and pageOffset and redraw. The page count is read
 * from the pager's adapter on every measure and draw.
 */
package us.renbenix.april.appbase.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3dp and the outline is 1dp, both scaled by screen density.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(0x88FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        // Setting the same pager again does nothing; a new pager must not be null, since its
        // current item is read.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // The old pager's listener is removed so it no longer moves this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width fits count dots of diameter 2r, with a gap of r between them, plus one pixel:
        // 3 dots with r = 6 px give 36 + 12 + 1 = 49 px, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float gap = 3 * radius;
        // Dot centres are 3r apart, and the row is centred horizontally: a 100 px view with 3 dots
        // and r = 6 starts at (100 - 36) / 2 = 32, giving centres 32, 50 and 68.
        float start = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, cy, radius, strokePaint);
        }
        // Drawn last so it covers an outline. During a swipe from page 1 with offset 0.5, it sits
        // halfway between the second and third dots.
        canvas.drawCircle(start + (currentPage + pageOffset) * gap, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge, and positionOffset is how far it has scrolled,
        // from 0 to under 1.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Resetting the offset snaps the filled dot onto the selected page.
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
