/*
 * A RecyclerView that scales fling velocities by an adjustable ratio and keeps its own scroll
 * offset counters. Scroll events from the base class subtract each delta from the counters,
 * scrollTo overwrites them, and getRealScrollX/Y read them back. Smooth scrolling and per-frame
 * scroll computation are handed to a RecyclerScroller bound to this view.
 */
package us.renbenix.april.module.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import us.renbenix.april.appbase.widget.RecyclerScroller;

public class DampRecyclerView extends RecyclerView {

    /**
     * Multiplier applied to both fling velocities: 0.5 halves them and 1 leaves them unchanged.
     */
    private float dampRatio = 0.5f;

    public DampRecyclerView(Context context) {
        this(context, null);
    }

    private int scrollX;
    private int scrollY;

    private RecyclerScroller scroller;

    public DampRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new RecyclerScroller(this);

        setLayerType(LAYER_TYPE_NONE, null);
        setItemAnimator(null);

        // Each delta is subtracted, so scrolling down by 40 px moves scrollY from 0 to -40.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX -= dx;
                scrollY -= dy;
            }
        });
    }

    public void setDampRatio(float dampRatio) {
        this.dampRatio = dampRatio;
    }

    /**
     * The product is cast to int, which truncates toward zero: 1001 at 0.5 gives 500, and -1001
     * gives -500.
     */
    private int diluted(int velocity) {
        return (int) (velocity * dampRatio);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(diluted(velocityX), diluted(velocityY));
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        scroller.computeScroll();
    }

    public int getRealScrollY() {
        return scrollY;
    }

    public int getRealScrollX() {
        return scrollX;
    }

    @Override
    public void scrollTo(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        scroller.fling(dx,dy);
    }
}
