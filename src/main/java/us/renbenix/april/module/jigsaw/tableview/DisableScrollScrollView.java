/*
 * A ScrollView that can let touches scroll normally, pass them all to its children, or swallow
 * them entirely, and that reports each scroll change to an optional listener. touchState picks the
 * branch taken in onInterceptTouchEvent and onTouchEvent. savedTouchState holds the state to
 * return to when shielding ends. Helper methods shift rects between content and view coordinates
 * by the current scroll offset, clamp a proposed scroll point, and measure the remaining vertical
 * scroll room.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableScrollScrollView extends ScrollView {
    private static final int UNLOCK_SCROLL = 1001;
    private static final int LOCK_SCROLL = 1002;
    private static final int SHIELD_SCROLL = 1003;

    /**
     * Starts unlocked, so the base ScrollView handles events until a setter changes the state.
     */
    private int touchState = UNLOCK_SCROLL;
    private int savedTouchState = touchState; // 用来保存 touchState, 在屏蔽结束后恢复.

    public DisableScrollScrollView(Context paramContext) {
        super(paramContext);
    }

    public DisableScrollScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public DisableScrollScrollView(Context paramContext,
                                   AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Lock never intercepts, so children get every event. Shield intercepts, so the gesture
        // ends in onTouchEvent, which consumes it without scrolling. Any other state keeps normal
        // ScrollView behaviour.
        switch (touchState) {
            case LOCK_SCROLL: // 锁定滚动时不拦截, 事件交给子 View
                flag = false;
                break;
            case SHIELD_SCROLL: // 如果时屏蔽的则需要做到 拦截 , 跳过onTouchEvent处理.
                flag = true;
                break;
            default: // 执行基类处理
                flag = super.onInterceptTouchEvent(ev);
                break;
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes the event so the view does not scroll
        // while shielded.
        if (touchState == SHIELD_SCROLL) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置当前的touch 事件的锁定状态.
     * @param isLockScroll
     */
    public void setIsLockScroll(boolean isLockScroll){
        if(isLockScroll) {
            touchState = LOCK_SCROLL;
        } else {
            touchState = UNLOCK_SCROLL;
        }
        // The saved state is updated too, so a shield that is active now will end in the newly
        // chosen lock state.
        savedTouchState = touchState;
    }

    /**
     * true : 完全屏蔽打死事件
     * false : 回复
     *
     * @param isIntercept
     */
    public void setShieldState(boolean isIntercept) {
        if (isIntercept) {
            // Snapshot of the current state, restored by a later call passing false.
            savedTouchState = touchState;
            touchState = SHIELD_SCROLL;
        } else {
            touchState = savedTouchState;
        }
    }

    public Rect offsetRectToScroll(Rect rect) {
        // The caller's rect is shifted in place, and a separate copy of the shifted rect is
        // returned.
        rect.offset(getScrollX(), getScrollY());
        return new Rect(rect);
    }

    public RectF offsetRectFToScroll(RectF rect) {
        // The input is copied first, so the caller's rect keeps its original coordinates.
        final RectF reval = new RectF(rect);
        reval.offset(getScrollX(), getScrollY());

        return reval;
    }

    public void offsetRectFromScroll(Rect src) {
        src.offset(-getScrollX(), -getScrollY());
    }

    public Point getClampedScrollPoint(int displacementX, int displacementY) {
        Point clampedScrollPoint = new Point(getScrollX(), getScrollY());
        // The displacement is subtracted. For example, scroll (0,100) with displacement (0,150)
        // gives y -50, which is clamped to 0.
        clampedScrollPoint.offset(-displacementX, -displacementY);
        // A child at index 0 must exist. The limit on each axis is the child size minus the view
        // size.
        int offsetX = getChildAt(0).getWidth() - getWidth();
        int offsetY = getChildAt(0).getHeight() - getHeight();
        if (clampedScrollPoint.x < 0) {
            clampedScrollPoint.x = 0;
        } else if (clampedScrollPoint.x > offsetX) {
            clampedScrollPoint.x = offsetX;
        }
        if (clampedScrollPoint.y < 0) {
            clampedScrollPoint.y = 0;
        } else if (clampedScrollPoint.y > offsetY) {
            clampedScrollPoint.y = offsetY;
        }
        return clampedScrollPoint;
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public int getScrollableDistance_Up() {
        return getScrollY();
    }

    public int getScrollableDistance_Down() {
        int distance = 0;
        // Returns 0 unless there is exactly one child. For example, child height 1500, view height
        // 500 and scrollY 300 give 700.
        if (getChildCount() == 1) {
            int height = getHeight();
            int tmpHeight = getChildAt(0).getHeight() - height;
            distance = tmpHeight - getScrollY();
        }
        return distance;
    }

    public int getMaxScroll() {
        int max = 0;
        if (getChildCount() == 1) {
            int height = getHeight();
            // This is the largest scrollY the content allows, and it goes negative when the child
            // is shorter than the view.
            max = getChildAt(0).getHeight() - height;
        }
        return max;
    }
}
