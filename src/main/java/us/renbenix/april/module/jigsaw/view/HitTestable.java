/*
 * Lets a view say whether a touch event falls on it.
 */
package us.renbenix.april.module.jigsaw.view;

import android.view.MotionEvent;

public interface HitTestable {
    boolean hitTest(MotionEvent event);
}
