/*
 * Resizes a jigsaw image item when one of its edges is dragged, keeping the item's aspect ratio.
 * Each adjust method turns the drag delta into a new width and height, scaling the other side by
 * the same ratio. It writes these into the layout params, rescales and shifts the image matrix
 * through fitMatrixToSize, and then lays the view out directly at its new bounds. syncLayoutParams
 * later copies those bounds back into the params and applies them.
 */
package us.renbenix.april.module.jigsaw.resize;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;

public class PhotoResizer extends BaseResizer<JigsawImageItemView> {

    public PhotoResizer(JigsawImageItemView imageItemView) {
        super(imageItemView);
    }

    /**
     * Rescales the image so its mapped bounds cover the new box, then translates it and measures
     * the view at exactly the new size.
     */
    private void fitMatrixToSize(int width, int height) {
        RectF dest = new RectF();
        view.getCurrentMatrix().mapRect(dest, view.getImageRectF());

        // Ratios of the target size to the image's currently displayed size; taking the larger one
        // makes the image fill both sides, cropping the other.
        float yScale = height / dest.height();
        float xScale = width / dest.width();

        // Taken before scaling: the old view's half-width and half-height as fractions of the
        // displayed image, used to place the image after it is rescaled.
        float xPercent = (view.getView().getWidth() / 2f) / dest.width();
        float yPercent = (view.getView().getHeight() / 2f) / dest.height();

        // Example: a 400x300 displayed image fitted to 200x200 gives xScale 0.5 and yScale about
        // 0.67, so the scale is about 0.67.
        float scale = Math.max(xScale, yScale);
        view.getCurrentMatrix().postScale(scale, scale, width / 2f, height / 2f);

        RectF rect = new RectF();
        view.getCurrentMatrix().mapRect(rect, view.getImageRectF());

        // Shifts the image so its centre lands at the same fraction of its new width and height.
        float dx = xPercent * rect.width() - rect.centerX();
        float dy = yPercent * rect.height() - rect.centerY();
        view.getCurrentMatrix().postTranslate(dx, dy);

        // Passes the mutated matrix back through the setter so the view's setter logic runs on it.
        view.setCurrentMatrix(view.getCurrentMatrix());
        view.getView().measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void adjustBottom(int dy) {
        int height = view.getView().getHeight();
        int width = view.getView().getWidth();

        // Height drives the change and width follows the same ratio: a 200x100 view dragged by
        // dy=50 gives percent 1.5 and a 300x150 result.
        float percent = (height + dy) / (float) height;
        int newWidth = Math.round(width * percent);
        int newHeight = height + dy;

        // The params are changed in place but not reapplied here; syncLayoutParams does that.
        ViewGroup.LayoutParams params = view.getView().getLayoutParams();
        params.height = newHeight;
        params.width = newWidth;

        fitMatrixToSize(newWidth, newHeight);

        view.getView().layout(
                view.getView().getLeft(),
                view.getView().getTop(),
                view.getView().getLeft() + newWidth,
                view.getView().getTop() + newHeight);
    }


    @Override
    public void adjustTop(int dy) {
        int height = view.getView().getHeight();
        int width = view.getView().getWidth();

        // A positive dy moves the top edge down and shrinks the view.
        float percent = (height - dy) / (float) height;
        int newWidth = Math.round(width * percent);
        int newHeight = height - dy;

        // The cast needs a FrameLayout parent. The top margin moves by dy so the bottom edge stays
        // where it was.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        params.height -= dy;
        params.topMargin += dy;
        params.width = newWidth;


        fitMatrixToSize(newWidth, newHeight);

        // Lays out directly at the shifted bounds so the view updates during the drag without
        // waiting for a layout pass.
        view.getView().layout(
                view.getView().getLeft(),
                view.getView().getTop() + dy,
                view.getView().getLeft() + newWidth,
                view.getView().getTop() + dy + newHeight);
    }

    @Override
    public void adjustRight(int dx) {
        int width = view.getView().getWidth();
        int height = view.getView().getHeight();

        // Width drives the change and height follows the same ratio.
        float percent = (width + dx) / (float) width;
        int newWidth = width + dx;
        int newHeight = Math.round(height * percent);

        ViewGroup.LayoutParams params = view.getView().getLayoutParams();
        params.height = newHeight;
        params.width = newWidth;

        fitMatrixToSize(newWidth, newHeight);

        view.getView().layout(
                view.getView().getLeft(),
                view.getView().getTop(),
                newWidth + view.getView().getLeft(),
                view.getView().getTop() + newHeight);
    }

    @Override
    public void adjustLeft(int dx) {
        int width = view.getView().getWidth();
        int height = view.getView().getHeight();


        // A positive dx moves the left edge right; the left margin moves with it while the width
        // shrinks.
        float percent = (width - dx) / (float) width;
        int newWidth = width - dx;
        int newHeight = Math.round(height * percent);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        params.width -= dx;
        params.leftMargin += dx;
        params.height = newHeight;

        fitMatrixToSize(newWidth, newHeight);

        view.getView().layout(
                view.getView().getLeft() + dx,
                view.getView().getTop(),
                newWidth + view.getView().getLeft() + dx,
                view.getView().getTop() + newHeight);
    }

    /**
     * Copies the view's current laid-out position and size into its FrameLayout params and
     * reapplies them, so a later layout pass keeps the resized bounds.
     */
    @Override
    public void syncLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        params.leftMargin = view.getView().getLeft();
        params.topMargin = view.getView().getTop();
        params.width = view.getView().getWidth();
        params.height = view.getView().getHeight();
        view.getView().setLayoutParams(params);
    }
}
