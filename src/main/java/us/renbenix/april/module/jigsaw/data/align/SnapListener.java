package us.renbenix.april.module.jigsaw.data.align;

import us.renbenix.april.module.edit.tools.align.AlignDragItem;

/**
 * 拖动元素的对齐吸附回调
 */
public interface SnapListener {
    /** 开始拖动 */
    void onAlign(AlignDragItem item);

    /** 拖动了 dx, dy */
    void onMove(float dx, float dy);

    /** 拖动结束 */
    void onReset();
}
