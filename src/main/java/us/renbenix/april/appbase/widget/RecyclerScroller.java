/*
 * Moves a RecyclerView by a pixel offset through its own OverScroller, turning scroller positions
 * into step-by-step scrollBy calls. fling starts a 250 ms animation from the origin, or scrolls at
 * once when called again within 250 ms of the previous call. The animation advances only when
 * computeScroll is called, which posts an invalidate on the RecyclerView while the scroller is
 * running so another frame follows.
 */
package us.renbenix.april.appbase.widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

public class RecyclerScroller {

    private RecyclerView recyclerView;
    private OverScroller scroller;

    /**
     * Scroller position already applied to the RecyclerView; each frame scrolls only by the
     * difference from here.
     */
    private int lastX;
    private int lastY;

    private long lastFlingTime;

    public RecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        scroller = new OverScroller(recyclerView.getContext(), new AccelerateDecelerateInterpolator());
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // E.g. currY 40 after lastY 25 scrolls 15 px, so the steps add up to the scroller's
            // full travel.
            int dx = currX - lastX;
            int dy = currY - lastY;
            if (dx != 0 || dy != 0) {
                recyclerView.scrollBy(dx, dy);
                lastX = currX;
                lastY = currY;
            }
            ViewCompat.postInvalidateOnAnimation(recyclerView);
        } else {
            // Reset after the animation ends so the next animation, which starts at the origin,
            // measures from 0.
            lastX = lastY = 0;
        }
    }

    /**
     * vx and vy are used as pixel distances for the scroll delta, not as velocities.
     */
    public void fling(int vx, int vy) {
        if (vx == 0 && vy == 0) {
            return;
        }

        lastX = lastY = 0; // 新的滚动从0开始, 先重置上次的位置
        if (AnimationUtils.currentAnimationTimeMillis() - lastFlingTime > 250) {
            scroller.startScroll(0, 0, vx, vy, 250);
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // This quick path also restarts the 250 ms window, so calls that keep arriving faster
            // than that never animate.
            recyclerView.scrollBy(vx, vy);
        }
        lastFlingTime = AnimationUtils.currentAnimationTimeMillis();
    }

}
