/*
 * Shortens RecyclerView add, remove and move animations to 150 ms each. Change animations are
 * turned off both by a zero duration and by disabling change support.
 */
package us.renbenix.april.module.preview.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 海报预览条的增删动画：短时长的默认动画
 */
public class PreviewItemAnimator extends DefaultItemAnimator {

    public PreviewItemAnimator() {
        setAddDuration(150);
        setRemoveDuration(150);
        setMoveDuration(150);
        setChangeDuration(0);
        setSupportsChangeAnimations(false);
    }
}
