/*
 * Fixed-grid table view with animations. After each background update it installs a
 * LayoutPhotoScrollerLine and the touch overlay, and it uses a SwapController for swapping. When a
 * template, item-add or item animation starts, it turns off scrolling, clicking and swapping
 * together, and it turns them back on when that animation is cancelled.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.jigsaw.swap.SwapController;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.layout.impl.LayoutPhotoScrollerLine;

public class JigsawNormalTableView extends JigsawAnimationPhotoTableView {
    public JigsawNormalTableView(Context context) {
        super(context);
    }

    public JigsawNormalTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawNormalTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void updateBackgroundColor() {
        super.updateBackgroundColor();
        // A fresh scroller is built from the current view list and table size each time, and the
        // overlay is added after it.
        setPhotoScroller(new LayoutPhotoScrollerLine(getContext(), getJigsawViewGroupList(), getTableViewWidth(), getTableViewHeight()));
        addTouchOverlay();
    }

    @Override
    protected SwapHandler getNewSwapTableView() {
        return new SwapController(getSwapViewList(), this, getContext());
    }

    /**
     * A single switch keeps the three interactions in step, so none stays enabled while the others
     * are locked during an animation.
     */
    public void setListAble(boolean listAble) {
        setScrollAble(listAble);
        setItemClickAble(listAble);
        setSwapAble(listAble);
    }

    @Override
    protected void onTemplateAnimationCancel(Animator animation) {
        super.onTemplateAnimationCancel(animation);
        // Cancelling the template animation restores interaction that was disabled when it
        // started.
        setListAble(true);
    }

    @Override
    protected void onTemplateAnimationStart(Animator animation) {
        super.onTemplateAnimationStart(animation);
        // Interaction is locked so that touches cannot act on views that are still moving.
        setListAble(false);
    }

    @Override
    protected void onItemAddAnimationCancel(Animator animation) {
        super.onItemAddAnimationCancel(animation);
        // Restores interaction after a cancelled item-add animation.
        setListAble(true);
    }

    @Override
    protected void onItemAddAnimationStart(Animator animation) {
        super.onItemAddAnimationStart(animation);
        setListAble(false);
    }

    @Override
    protected void onItemAnimationCancel(Animator animation) {
        super.onItemAnimationCancel(animation);
        // Restores interaction after a cancelled item animation.
        setListAble(true);
    }

    @Override
    protected void onItemAnimationStart(Animator animation) {
        super.onItemAnimationStart(animation);
        // Locks scrolling, clicking and swapping for the length of the item animation.
        setListAble(false);
    }

}
