/*
 * Poster-style jigsaw table view that reuses the free table view and changes its behavior by
 * layout type. A touch that lands on a poster icon frame is refused before the parent sees it. The
 * fixed layout disables the selected-view manager and ignores scroll-node changes. Selecting a
 * mark clears focus on every poster icon, and poster text goes to a text frame view.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawLayoutType;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawTextFrameImageView;

/**
 * 海报 拼图 方式。
 */
public class JigsawPosterTableView extends JigsawFreeTableView {

    public JigsawPosterTableView(Context context) {
        super(context);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initSelectedViewManager() {
        super.initSelectedViewManager();
        // The fixed-layout check runs after the parent's setup, so the manager the parent prepared
        // is the one that gets disabled.
        if (jigsawData.getLayoutType() == JigsawLayoutType.fixed) {
            selectedViewManager.setEnabled(false);
        }
    }

    @Override
    public boolean handleTouchStart(MotionEvent event) {
        boolean conIcon = false;
        // The scan stops at the first poster icon frame that contains the touch point.
        for (JigsawItemView jigsawItemView : getJigsawItemViewList()) {
            if (jigsawItemView instanceof JigsawPosterIconFrame) {
                if (((JigsawPosterIconFrame)jigsawItemView).containsPoint(event.getX(), event.getY())) {
                    conIcon = true;
                    break;
                }
            }
        }
        // A hit on any icon returns false and skips the parent's touch-start handling entirely.
        if (conIcon) {
            return false;
        } else {
            return super.handleTouchStart(event);
        }
    }

    @Override
    public void setupAlignHelper() {
        // Only the free, apectresizable and fixed layouts get an align helper; other layout types
        // get none.
        if (jigsawData.getLayoutType() == JigsawLayoutType.free
                || jigsawData.getLayoutType() == JigsawLayoutType.apectresizable
                || jigsawData.getLayoutType() == JigsawLayoutType.fixed) {
            initAlignHelper();
        }
    }

    @Override
    protected void onMarkSelected(BaseMark mark) {

        super.onMarkSelected(mark);

        // Once the parent has handled the mark selection, every poster icon frame loses its icon
        // focus.
        for (JigsawItemView itemView : getJigsawItemViewList()) {
            if (itemView instanceof JigsawPosterIconFrame) {
                ((JigsawPosterIconFrame) itemView).setIconFocusState(false);
            }
        }
    }

    public void setTextPosterContent(String text) {
        // Only the first text frame image view in the group list gets the text; if there is none,
        // nothing changes.
        for (JigsawInteractiveView jigsawInteractiveView : getJigsawViewGroupList()) {
            if (jigsawInteractiveView instanceof JigsawTextFrameImageView) {
                ((JigsawTextFrameImageView) jigsawInteractiveView).setShapeText(text);
                break;
            }
        }
    }

    @Override
    public void setScrollNode(boolean scrollNear) {
        // In the fixed layout, requests to change the scroll node are ignored.
        if (jigsawData.getLayoutType() != JigsawLayoutType.fixed) {
            super.setScrollNode(scrollNear);
        }
    }
}
