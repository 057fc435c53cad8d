package us.renbenix.april.module.jigsaw.data.align;

import us.renbenix.april.module.edit.tools.align.AlignSuckData;

/**
 * 对齐吸附器（AlignSnapper）的结果回调
 */
public interface AlignListener {
    /** 吸附到对齐线 */
    void onAlignSuck(AlignSuckData data);

    /** 未吸附时移动了 delta */
    void onSeekProgress(float delta, boolean horizontal);

    /** 脱离吸附，移动了 delta */
    void onSnapChanged(boolean horizontal, float delta);
}
