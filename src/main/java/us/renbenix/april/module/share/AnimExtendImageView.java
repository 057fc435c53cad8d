/*
 * Share page image view that, in extend mode, draws through its own matrix and blends between two
 * placements using a progress value from 0 to 1. Every input that affects the result recomputes
 * the matrix: mode, full size, progress, drawable and view size. They can therefore be set in any
 * order. Outside extend mode it uses FIT_XY and leaves the matrix untouched.
 */
package us.renbenix.april.module.share;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 分享页的图片。长图模式下先按宽度显示图片的顶部，展开时整张长图缩放到视图内
 */
public class AnimExtendImageView extends ImageView {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTEND = 2;

    private int extendMode = MODE_NORMAL;
    private int fullWidth;
    private int fullHeight;
    private float extendProgress;
    private final Matrix extendMatrix = new Matrix();

    public AnimExtendImageView(Context context) {
        this(context, null);
    }

    public AnimExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setExtendMode(int mode) {
        this.extendMode = mode;
        setScaleType(mode == MODE_EXTEND ? ScaleType.MATRIX : ScaleType.FIT_XY);
        updateExtendMatrix();
    }

    /**
     * 长图完整的尺寸
     */
    public void setFullRectSize(int width, int height) {
        this.fullWidth = width;
        this.fullHeight = height;
        updateExtendMatrix();
    }

    /**
     * @param progress 0 按宽度显示顶部，1 整张图显示在视图内
     */
    public void setExtendProgress(float progress) {
        this.extendProgress = progress;
        updateExtendMatrix();
    }

    public float getExtendProgress() {
        return extendProgress;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateExtendMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateExtendMatrix();
    }

    /**
     * At progress 0 the image is scaled to the padded view width and pinned to the top. At 1 it is
     * scaled to fit inside the view and centered. In between, scale and vertical offset are
     * interpolated linearly. It returns early until both the view and the drawable have positive
     * sizes.
     */
    private void updateExtendMatrix() {
        Drawable drawable = getDrawable();
        if (extendMode != MODE_EXTEND || drawable == null) {
            return;
        }
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        if (viewW <= 0 || viewH <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        // 按完整长图的比例显示
        float shownH = fullWidth > 0 && fullHeight > 0 ? dw * fullHeight / fullWidth : dh;

        float cropScale = viewW / dw;
        float fitScale = Math.min(viewW / dw, viewH / shownH);
        // Example: viewW 500, viewH 1000, dw 1000, shownH 5000. Then cropScale is 0.5 and fitScale
        // is min(0.5, 0.2) = 0.2, so at progress 0.5 the scale is 0.35.
        float scale = cropScale + (fitScale - cropScale) * extendProgress;
        float dx = (viewW - dw * scale) / 2;
        // dy is multiplied by progress, so at 0 the top edge sits at the padding. With the numbers
        // above at progress 1, shownH times scale is 1000 and dy is 0, while dx is (500 - 200) / 2
        // = 150.
        float dy = (viewH - shownH * scale) / 2 * extendProgress;

        extendMatrix.reset();
        // The Y scale is multiplied by shownH/dh, so the drawable's height maps to shownH times
        // scale, stretching it when shownH differs from dh.
        extendMatrix.setScale(scale, scale * shownH / dh);
        extendMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        setImageMatrix(extendMatrix);
    }
}
