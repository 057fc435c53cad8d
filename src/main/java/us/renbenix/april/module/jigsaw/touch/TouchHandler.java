/*
 * Contract for a touch handler generic over item type T that hit-tests touches against interactive
 * views, gates dragging and consumes border scroll distances.
 */
package us.renbenix.april.module.jigsaw.touch;

import android.view.MotionEvent;

import java.util.List;

import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;

public interface TouchHandler<T> {

    /** 处理触摸事件 */
    boolean selectAt(MotionEvent event, JigsawInteractiveView interactiveView);

    List<T> collectItemsAt(float x);

    /** 重置 */
    void reset();

    /** 是否能够拖动 */
    boolean canDrag();

    /** Border的滚动 */
    void onScroll(float distanceX, float distanceY);

}
