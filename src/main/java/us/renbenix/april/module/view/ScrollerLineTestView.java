/*
 * Debug view that paints the rectangles of each BorderGuides entry in that entry's own colour from
 * a fixed palette. setScrollerLineList replaces the list and triggers a redraw.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.layout.data.BorderGuides;

public class ScrollerLineTestView extends View {

    public ScrollerLineTestView(Context context) {
        super(context);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<BorderGuides> guides;
    private Paint paint = new Paint();
    /**
     * Indexed by guide position, so guide i uses colors[i]; the palette has eight entries.
     */
    private static final int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE,
            Color.BLACK, Color.YELLOW, Color.GRAY, Color.WHITE, Color.LTGRAY
    };

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // guides must be set through setScrollerLineList before this view is drawn.
        for (int i = 0; i < guides.size(); i++) {
            paint.setColor(colors[i]);
            // Both branches draw the same way: each rectangle is shortened by 100 pixels at top
            // and bottom, so a rect from 0 to 300 is drawn from 100 to 200.
            if (guides.get(i).isHorizontal()) {
                for (RectF rect : guides.get(i).getRects()) {
                    canvas.drawRect(rect.left, rect.top + 100, rect.right, rect.bottom - 100, paint);
                }
            } else {
                for (RectF rect : guides.get(i).getRects()) {
                    canvas.drawRect(rect.left, rect.top + 100, rect.right, rect.bottom - 100, paint);
                }
            }
        }
    }

    public void setScrollerLineList(List<BorderGuides> guides) {
        this.guides = guides;
        invalidate();
    }
}
