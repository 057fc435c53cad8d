/*
 * Scroller whose animations always last at least 450 ms and, by default, follow an
 * OvershootInterpolator.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

public class OvershootScroller extends Scroller {

    private int minDuration = 450;

    public OvershootScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public OvershootScroller(Context context) {
        // With tension 0 the overshoot curve reduces to a decelerating cubic that ends at the
        // target without passing it.
        this(context, new OvershootInterpolator(0));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Longer requests are kept; e.g. 250 ms becomes 450 ms while 600 ms stays 600 ms.
        super.startScroll(startX, startY, dx, dy, Math.max(minDuration, duration));
    }
}
