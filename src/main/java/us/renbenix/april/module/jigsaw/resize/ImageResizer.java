/*
 * Resizes a jigsaw image cell when one of its four edges moves by delta pixels, and edits the
 * image matrix to follow the new size. Each adjust method does the same steps. It changes the
 * layout params in place and maps the image rect through the current matrix to get its bounds in
 * view coordinates. It then either scales the image up to the new size, or shrinks or shifts it
 * through the private helpers, all by post-concatenating onto the matrix from getCurrentMatrix.
 * The matrix goes back through setCurrentMatrix, and the view is measured and laid out at once
 * with exact sizes. syncLayoutParams later copies those laid-out bounds into FrameLayout params.
 */
package us.renbenix.april.module.jigsaw.resize;

import android.graphics.RectF;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;

public class ImageResizer extends BaseResizer<JigsawImageItemView> {

    public ImageResizer(JigsawImageItemView view) {
        super(view);
    }

    @Override
    public void adjustBottom(int delta) {
        // fromHeight is read before any change. layoutParams.height is edited in place without
        // setLayoutParams, so the measure and layout calls at the end are what resize the view
        // right away.
        int fromHeight = view.getView().getHeight();
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.height += delta;
        int toHeight = fromHeight + delta;

        // These are the image bounds in view coordinates, so top and left are negative when the
        // image overflows the cell.
        RectF rectF = new RectF();
        rectF.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectF);

        // When the displayed image is shorter than the new height, it is scaled by toHeight /
        // height, e.g. 400 tall into 500 gives 1.25.
        if (rectF.height() < toHeight) {
            float fitScale = (float) toHeight / rectF.height();
            scaleAndAlignBottom(fitScale, toHeight);
        } else {
            // The image already covers the new height. A shrink goes to alignVertically, with the
            // view width as its first argument and the new height as its last. A growth shifts by
            // half the delta, and a zero delta moves nothing.
            if (delta < 0) {
                alignVertically(layoutParams.width, rectF, delta, toHeight);
            } else if (delta > 0) {
                translateVertically(toHeight, rectF, delta);
            }
        }

        // Hands the matrix, edited in place by the post operations above, back to the item through
        // its setter.
        view.setCurrentMatrix(view.getCurrentMatrix());

        // EXACTLY specs apply the new height now, keeping the top and moving only the bottom edge.
        view.getView().measure(MeasureSpec.makeMeasureSpec(view.getView().getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(toHeight, MeasureSpec.EXACTLY));
        view.getView().layout(view.getView().getLeft(), view.getView().getTop(), view.getView().getRight(), view
                .getView().getTop() + toHeight);
    }

    @Override
    public void adjustTop(int delta) {
        int fromHeight = view.getView().getHeight();
        // The cast needs FrameLayout params, else ClassCastException. A positive delta moves the
        // top edge down, e.g. height 300 and delta 20 gives topMargin +20 and toHeight 280.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.height -= delta;
        layoutParams.topMargin += delta;
        int toHeight = fromHeight - delta;

        RectF rectF = new RectF();
        rectF.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectF);

        if (rectF.height() < toHeight) {
            float fitScale = (float) toHeight / rectF.height();
            scaleAndAlignBottom(fitScale, toHeight);
        } else {
            // Deltas are negated so the helpers get adjustBottom's sign convention: negative to
            // shrink, positive to grow.
            if (delta > 0) {
                alignVertically(layoutParams.width, rectF, -delta, toHeight);
            } else if (delta < 0) {
                translateVertically(toHeight, rectF, -delta);

            }
        }

        view.setCurrentMatrix(view.getCurrentMatrix());

        view.getView().measure(MeasureSpec.makeMeasureSpec(view.getView().getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(toHeight, MeasureSpec.EXACTLY));
        // The top moves by delta while the bottom stays put, since top + delta + toHeight equals
        // the old top + fromHeight.
        view.getView().layout(view.getView().getLeft(), view.getView().getTop() + delta, view.getView().getRight(), view
                .getView().getTop() + delta + toHeight);
    }

    @Override
    public void adjustRight(int delta) {
        int fromWidth = view.getView().getWidth();
        ViewGroup.LayoutParams layoutParams = view.getView().getLayoutParams();
        layoutParams.width += delta;
        int toWidth = fromWidth + delta;

        RectF rectF = new RectF();
        rectF.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectF);

        // Same flow as adjustBottom on the horizontal axis. alignHorizontally gets the new width
        // first and layoutParams.height last.
        if (rectF.width() < toWidth) {
            float fitScale = (float) toWidth / rectF.width();
            scaleAndAlignRight(fitScale, toWidth);
        } else {
            if (delta < 0) {
                alignHorizontally(toWidth, rectF, delta, layoutParams.height);
            } else if (delta > 0) {
                translateHorizontally(toWidth, rectF, delta);
            }
        }

        view.setCurrentMatrix(view.getCurrentMatrix());

        view.getView().measure(MeasureSpec.makeMeasureSpec(toWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                (view.getView().getHeight(), MeasureSpec.EXACTLY));
        view.getView().layout(view.getView().getLeft(), view.getView().getTop(), toWidth + view.getView().getLeft(),
                view.getView().getBottom());
    }

    @Override
    public void adjustLeft(int delta) {
        int fromWidth = view.getView().getWidth();
        // A positive delta moves the left edge right and narrows the view. The cast needs
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.width -= delta;
        layoutParams.leftMargin += delta;
        int toWidth = fromWidth - delta;

        RectF rectF = new RectF();
        rectF.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectF);

        if (rectF.width() < toWidth) {
            float fitScale = (float) toWidth / rectF.width();
            scaleAndAlignRight(fitScale, toWidth);
        } else {
            if (delta > 0) {
                alignHorizontally(toWidth, rectF, -delta, layoutParams.height);
            } else if (delta < 0) {
                translateHorizontally(toWidth, rectF, -delta);
            }
        }

        view.setCurrentMatrix(view.getCurrentMatrix());

        view.getView().measure(MeasureSpec.makeMeasureSpec(toWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                (view.getView().getHeight(), MeasureSpec.EXACTLY));
        // The left edge shifts by delta and the right edge stays at its old position.
        view.getView().layout(view.getView().getLeft() + delta, view.getView().getTop(), toWidth + view.getView()
                        .getLeft
                                () + delta,
                view.getView().getBottom());
    }

    @Override
    public void syncLayoutParams() {
        // Copies the bounds set directly by layout() into the margins and size, so a later layout
        // pass keeps them instead of using stale params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getView().getLayoutParams();
        layoutParams.leftMargin = view.getView().getLeft();
        layoutParams.topMargin = view.getView().getTop();
        layoutParams.width = view.getView().getWidth();
        layoutParams.height = view.getView().getHeight();
        view.getView().setLayoutParams(layoutParams);
    }

    private void scaleAndAlignRight(float fitScale, int toWidth) {
        // Scales about the view centre, using the size from before the new layout, rounded down by
        // integer division.
        view.getCurrentMatrix().postScale(fitScale, fitScale, view.getView().getWidth() / 2, view.getView()
                .getHeight()
                / 2);

        RectF rectf = new RectF();
        rectf.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectf);

        // fitScale made the scaled width about toWidth, so toLeft is about 0 and the left edge
        // lands near 0. For example, a left of -30 is shifted right by 30.
        float toLeft = rectf.width() - toWidth;
        view.getCurrentMatrix().postTranslate(toLeft - rectf.left, 0);
    }

    private void scaleAndAlignBottom(float fitScale, int toHeight) {
        view.getCurrentMatrix().postScale(fitScale, fitScale, view.getView().getWidth() / 2, view.getView().getHeight
                () / 2);

        RectF rectf = new RectF();
        rectf.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectf);

        // As in scaleAndAlignRight, toTop is about 0, so the image ends up spanning roughly 0 to
        // toHeight vertically. Horizontal position is left unchanged.
        float toTop = rectf.height() - toHeight;
        view.getCurrentMatrix().postTranslate(0, toTop - rectf.top);
    }

    private void scaleAndFitHeight(float fitScale, int toHeight) {
        view.getCurrentMatrix().postScale(fitScale, fitScale, view.getView().getWidth() / 2, view.getView().getHeight
                () / 2);

        RectF rectf = new RectF();
        rectf.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectf);

        // All three checks read bounds mapped once after scaling, not after each translate. A gap
        // above is closed by pulling top to 0, a gap below by moving the bottom to toHeight, and a
        // gap at the left by pulling left to 0.
        if (rectf.top > 0) {
            view.getCurrentMatrix().postTranslate(0, -rectf.top);
        }
        float fixOffsetY = toHeight - rectf.height();
        if (rectf.top < fixOffsetY) {
            view.getCurrentMatrix().postTranslate(0, fixOffsetY - rectf.top);
        }
        if (rectf.left > 0) {
            view.getCurrentMatrix().postTranslate(-rectf.left, 0);
        }
    }

    private void scaleAndFitWidth(float fitScale, int toWidth) {
        view.getCurrentMatrix().postScale(fitScale, fitScale, view.getView().getWidth() / 2, view.getView().getHeight
                () / 2);

        RectF rectf = new RectF();
        rectf.set(view.getImageRectF());
        view.getCurrentMatrix().mapRect(rectf);

        if (rectf.top > 0) {
            view.getCurrentMatrix().postTranslate(0, -rectf.top);
        }
        if (rectf.left > 0) {
            view.getCurrentMatrix().postTranslate(-rectf.left, 0);
        }
        // This mirrors scaleAndFitHeight on the other axis. The image moves right when its right
        // edge would stop short of toWidth.
        float fixOffsetX = toWidth - rectf.width();
        if (rectf.left < fixOffsetX) {
            view.getCurrentMatrix().postTranslate(fixOffsetX - rectf.left, 0);
        }
    }

    // Shifts by half the delta, clamped so the image keeps covering the view horizontally.
    private void translateHorizontally(int toWidth, RectF rectF, int delta) {
        float fixOffsetX = toWidth - rectF.width();
        // delta / 2 is integer division, so 7 shifts by 3. With toWidth 500 and width 600,
        // fixOffsetX is -100: a left of -80 with delta 40 shifts by 20, while a left of -10 would
        // pass 0 and is pulled to 0 instead.
        if (rectF.left + delta / 2 > 0) {
            view.getCurrentMatrix().postTranslate(-rectF.left, 0);
        } else if (rectF.left + delta / 2 < fixOffsetX) {
            view.getCurrentMatrix().postTranslate(fixOffsetX - rectF.left, 0);
        } else {
            view.getCurrentMatrix().postTranslate(delta / 2, 0);
        }
    }

    /**
     * Called when the view narrows (negative delta). The image only shifts by half the delta if
     * its narrowed width would fall below toWidth. Otherwise it shrinks by (width + delta) / width
     * when the shrunk height still reaches toHeight. Example: width 600, delta -100 and height 900
     * give a scale of about 0.833 and a height of 750, which fits toHeight 700, so
     * scaleAndFitHeight runs.
     */
    private void alignHorizontally(int toWidth, RectF rectF, int delta, int toHeight) {
        if (rectF.width() + delta < toWidth) {
            view.getCurrentMatrix().postTranslate(delta / 2, 0);
        } else {
            float fitScale = (rectF.width() + delta) / rectF.width();
            if (rectF.height() * fitScale < toHeight) {
                view.getCurrentMatrix().postTranslate(delta / 2, 0);
            } else {
                scaleAndFitHeight(fitScale, toHeight);
            }
        }
    }

    /**
     * Vertical mirror of alignHorizontally. As called from adjustBottom and adjustTop, the first
     * parameter holds layoutParams.width and the last holds the new height, so the first test uses
     * the new height while the width test and scaleAndFitWidth use the params width.
     */
    private void alignVertically(int toHeight, RectF rectF, int delta, int toWidth) {
        if (rectF.height() + delta < toWidth) {
            view.getCurrentMatrix().postTranslate(0, delta / 2);
        } else {
            float fitScale = (rectF.height() + delta) / rectF.height();
            if (rectF.width() * fitScale < toHeight) {
                view.getCurrentMatrix().postTranslate(0, delta / 2);
            } else {
                scaleAndFitWidth(fitScale, toHeight);
            }
        }
    }

    // Shifts by half the delta, clamped so the image keeps covering the view vertically.
    private void translateVertically(int toHeight, RectF rectF, int delta) {
        float fixOffsetY = toHeight - rectF.height();
        // Example: toHeight 400, image height 500, top -50 and delta 60 give fixOffsetY -100.
        // Since -50 + 30 = -20 stays in range, the image moves down 30.
        if (rectF.top + delta / 2 > 0) {
            view.getCurrentMatrix().postTranslate(0, -rectF.top);
        } else if (rectF.top + delta / 2 < fixOffsetY) {
            view.getCurrentMatrix().postTranslate(0, fixOffsetY - rectF.top);
        } else {
            view.getCurrentMatrix().postTranslate(0, delta / 2);
        }
    }

}
