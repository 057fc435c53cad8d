/*
 * Resizes a metro tile at once instead of waiting for a layout pass. Each edge call updates the
 * layout params, measures and lays out the view at its new size and position, then passes half the
 * size change to rescale. New sizes come from the view's current laid-out width and height, not
 * from the params. syncLayoutParams copies the live bounds back into the params, so the two agree
 * after a series of adjustments.
 */
package us.renbenix.april.module.jigsaw.resize;

import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.view.JigsawMetroView;

public class MetroResizer extends BaseResizer<JigsawMetroView> {

    public MetroResizer(JigsawMetroView view) {
        super(view);
    }

    @Override
    public void adjustBottom(int delta) {
        int fromHeight = view.getHeight();
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.height += delta;
        // The height comes from the current bounds: with height 300 and delta 20, toHeight is 320,
        // and layout keeps the top and puts the bottom at top + 320.
        int toHeight = fromHeight + delta;
        view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(toHeight, MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + toHeight);
        view.rescale(0, (float) delta / 2);
    }

    @Override
    public void adjustTop(int delta) {
        int fromHeight = view.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.height -= delta;
        layoutParams.topMargin += delta;
        int toHeight = fromHeight - delta;
        view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(toHeight, MeasureSpec.EXACTLY));
        // Only the top edge moves: with top 100, height 300 and delta 20, the view becomes top 120
        // and height 280, so the bottom stays at 400.
        view.layout(view.getLeft(), view.getTop() + delta, view.getRight(), view.getTop() + delta + toHeight);
        // A positive delta shrinks the view here, so rescale gets a negative half-delta.
        view.rescale(0, (float) -delta / 2);
    }

    @Override
    public void adjustRight(int delta) {
        int fromWidth = view.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.width += delta;
        int toWidth = fromWidth + delta;
        view.measure(MeasureSpec.makeMeasureSpec(toWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view
                .getHeight(), MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), toWidth + view.getLeft(), view.getBottom());
        view.rescale((float) delta / 2, 0);
    }

    @Override
    public void adjustLeft(int delta) {
        int fromWidth = view.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.width -= delta;
        layoutParams.leftMargin += delta;
        int toWidth = fromWidth - delta;
        view.measure(MeasureSpec.makeMeasureSpec(toWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view
                .getHeight(), MeasureSpec.EXACTLY));
        view.layout(view.getLeft() + delta, view.getTop(), toWidth + view.getLeft() + delta, view.getBottom());
        view.rescale((float) -delta / 2, 0);
    }

    @Override
    public void syncLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = view.getLeft();
        layoutParams.topMargin = view.getTop();
        layoutParams.width = view.getWidth();
        layoutParams.height = view.getHeight();
        view.setLayoutParams(layoutParams);
    }
}
