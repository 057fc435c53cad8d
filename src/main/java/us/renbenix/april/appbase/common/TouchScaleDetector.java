/*
 * Scale detector that remembers the last MotionEvent passed to onTouchEvent so callers can read it
 * back; getLastEvent returns null until the first event arrives.
 */
package us.renbenix.april.appbase.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 为了在有ScaleDetector的情况下，快速获取到最后一次的Touch事件
 */
public class TouchScaleDetector extends ScaleGestureDetector {

    private MotionEvent lastEvent;

    public TouchScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastEvent = event;
        return super.onTouchEvent(event);
    }

    public MotionEvent getLastEvent() {
        return lastEvent;
    }
}
