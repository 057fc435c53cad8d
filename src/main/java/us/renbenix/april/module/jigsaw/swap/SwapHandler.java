/*
 * Contract for a drag-to-swap gesture: startSwap begins it, onMove tracks the pointer, endSwap
 * finishes it, and SwapCallback reports start and end.
 */
package us.renbenix.april.module.jigsaw.swap;

import android.view.MotionEvent;

public interface SwapHandler {

    void startSwap(SwapItem swapItem, MotionEvent event);

    void endSwap(MotionEvent event);

    void onMove(MotionEvent event);

    boolean isIdle();

    void setCallback(SwapCallback callback);

    SwapItem getSwapItem();

    public interface SwapCallback {
        void onSwapStart();
        void onSwapEnd();
    }
}
