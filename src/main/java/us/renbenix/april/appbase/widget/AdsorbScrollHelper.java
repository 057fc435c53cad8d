/*
 * Scrolls a ViewGroup by a requested offset, either animated through a shared OverScroller or at
 * once, depending on how soon the call follows the previous one. injectScroller uses reflection to
 * put that OverScroller into a named field declared on the given class, so the target's own scroll
 * code can read the animation started here. smoothScrollBy animates only when more than 250 ms
 * have passed since its last completed call; quicker repeated calls cancel any running animation
 * and jump straight to the new offset.
 */
package us.renbenix.april.appbase.widget;

import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import java.lang.reflect.Field;

import us.renbenix.common.log.Logger;

/**
 * 通过反射替换ViewGroup的Scroller, 提供平滑滚动
 */
public class AdsorbScrollHelper {

    private ViewGroup target;
    private OverScroller scroller;

    private long lastScrollTime;

    public AdsorbScrollHelper(ViewGroup target, OverScroller scroller) {
        this.target = target;
        this.scroller = scroller;
    }

    /**
     * Returns true once the field holds the scroller; any reflection failure, such as a missing
     * field or a wrong type, gives false and leaves the target as it was.
     */
    public boolean injectScroller(String scrollerName, Class superClass) {
        try {
            Field field = superClass.getDeclaredField(scrollerName);
            field.setAccessible(true);
            field.set(target, scroller);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public synchronized final void smoothScrollBy(int dx, int dy) {
        Logger.debug("AdsorbScrollHelper :smoothScrollBy: dx = %d, dy = %d", dx, dy);
        if (target.getChildCount() == 0) {
            return;
        }

        if (dx == 0 && dy == 0) {
            return;
        }

        // The 250 ms window is counted from the end of the previous call, whichever branch that
        // call took; the early returns above do not reset it.
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 250) {
            // 将滚动距离限制在内容范围之内
            int width = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
            int maxScrollX = Math.max(0, target.getChildAt(0).getWidth() - width);
            int scrollX = target.getScrollX();
            // Clamps the final position to the range 0 to maxScrollX and turns it back into a
            // delta; e.g. scrollX 100, maxScrollX 300 and dx 500 give 300 - 100 = 200.
            int dxFixed = Math.max(0, Math.min(dx + scrollX, maxScrollX)) - scrollX;

            int height = target.getHeight() - target.getPaddingTop() - target.getPaddingBottom();
            int maxScrollY = Math.max(0, target.getChildAt(0).getHeight() - height);
            int scrollY = target.getScrollY();
            int dyFixed = Math.max(0, Math.min(dy + scrollY, maxScrollY)) - scrollY;
            // The scroller only produces positions over time; the posted invalidate makes the
            // target redraw, which is where those positions must be read and applied.
            scroller.startScroll(scrollX, scrollY, dxFixed, dyFixed, 250);
            ViewCompat.postInvalidateOnAnimation(target);
            Logger.debug("AdsorbScrollHelper :smoothScrollBy: 1111111111111111111111");
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // On this quick path the raw delta is passed without clamping to the content range.
            target.scrollBy(dx, dy);
            Logger.debug("AdsorbScrollHelper :smoothScrollBy: 2222222222222222222222");
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

}
