/*
 * Wraps one JigsawSpliceTableView in a scroll container and keeps ScreenUtil's shared screen
 * offset equal to the current scroll position, starting it at 0,0 when the view is built. The
 * child table and scrollToItem read that offset through ScreenUtil.offsetRectCopy to find which
 * part of the table is visible. The child calls back into setTouchLocked and
 * getScrollPointForFraction. Scroll requests become relative deltas that AnimatorTools plays over
 * a duration taken from resources.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.AnimatorTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;

public class JigsawScrollTouchTableView extends DisableScrollScrollView implements TouchTableProvider {

    private JigsawTouchTableView touchTableView;

    public JigsawScrollTouchTableView(Context context) {
        super(context);
        initView(context);
    }

    public JigsawScrollTouchTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JigsawScrollTouchTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFillViewport(true);
        // Resets the shared offset so visible-area rects start from the top-left before any scroll
        // event arrives.
        ScreenUtil.setScreenOffset(0, 0);

        touchTableView = new JigsawSpliceTableView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(touchTableView, layoutParams);
    }

    @Override
    public JigsawTouchTableView getTouchTableView() {
        return touchTableView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Publishes every new scroll position, so rects shifted by ScreenUtil.offsetRectCopy land
        // in the child's content coordinates.
        ScreenUtil.setScreenOffset(l, t);
    }

    public void setTouchLocked(boolean locked) {
        // Locking both stops this view's own scrolling and asks ancestors not to intercept
        // touches; unlocking lifts both.
        setIsLockScroll(locked);
        this.requestDisallowInterceptTouchEvent(locked);
    }


    /**
     * @param scale 当前滚动到的缩放度
     * @return 目标scroll到的偏移量
     */
    public Point getScrollPointForFraction(float scale) {
        // The result is a delta from the current scroll, not an absolute position, and x is always
        // 0: with a child 3000 px high, a view 1000 px high, scale 0.5 and scrollY 400, maxY is
        // 2000 and the point is (0, 600).
        final View child = getChildAt(0);
        int maxY = child.getHeight() - getHeight();

        int tmpX, tmpY;
        tmpX = 0;
        tmpY = Math.round(maxY * scale) - getScrollY();

        return new Point(tmpX, tmpY);
    }

    public void scrollToItem(JigsawInteractiveView itemView) {
        Rect rect = JigsawDataTools.toPixelRect(touchTableView.getTableViewWidth(), touchTableView.getTableViewHeight(), itemView.getJigsawItemData().getRectF());
        Rect viewRect = ScreenUtil.offsetRectCopy(new Rect(0, 0, touchTableView.getVisualWidth(), touchTableView.getVisualHeight()));

        // The difference between the visible-area centre and the item's centre, passed through
        // getClampedScrollPoint before it is animated.
        int tmpX = viewRect.centerX() - rect.centerX();
        int tmpY = viewRect.centerY() - rect.centerY();
        Point point = getClampedScrollPoint(tmpX, tmpY);
        animateScrollBy(point.x, point.y);
    }

    public void animateScrollBy(int x, int y) {

        // Duration comes from the switch_animator_time integer resource; both trailing arguments
        // are null.
        AnimatorTools.animateScroll(this, x, y, ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time), null, null);
    }
}
