/*
 * Resizes the view wrapped by a jigsaw item one edge at a time by editing its layout params and
 * writing them back, so the parent applies the change on its next layout pass. Bottom and right
 * calls change only the size, while top and left calls also move the margin so that the opposite
 * edge stays put.
 */
package us.renbenix.april.module.jigsaw.resize;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public class BaseResizer<T extends JigsawItemView> implements Resizer {
    protected T view;

    public BaseResizer(T view) {
        this.view = view;
    }

    @Override
    public void adjustBottom(int deltaY) {
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.height += deltaY;
        view.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void adjustTop(int deltaY) {
        // Moving the top edge by deltaY changes height and topMargin in opposite directions:
        // height 200, topMargin 50 and deltaY 10 give 190 and 60, so the bottom stays at 250.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.height -= deltaY;
        layoutParams.topMargin += deltaY;
        view.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void adjustRight(int deltaX) {
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.width += deltaX;
        view.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void adjustLeft(int deltaX) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.width -= deltaX;
        layoutParams.leftMargin += deltaX;
        view.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void syncLayoutParams() {

    }
}
