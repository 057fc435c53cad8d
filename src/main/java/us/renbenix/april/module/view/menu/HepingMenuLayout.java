/*
 * Menu panel that, while the navigation type is WebHepingJoin, stores the scroll-and-click
 * coordinates in fields instead of acting on them, and otherwise behaves like its parent.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.common.intent.IntentManager;

public class HepingMenuLayout extends PosterMenuLayout {
    private int pendingX;
    private int pendingY;

    public HepingMenuLayout(Context context) {
        super(context);
    }

    public HepingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HepingMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollAndClick(int x, int y) {
        // The branch reads static state on IntentManager at call time, and each call overwrites
        // both stored coordinates.
        if (IntentManager.navigationType == IntentManager.NavigationType.WebHepingJoin) {
            pendingX = x;
            pendingY = y;
        } else {
            super.scrollAndClick(x, y);
        }
    }

}
