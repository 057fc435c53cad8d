/*
 * Sizes and places a shadow image inside its parent FrameLayout. refreshLayout runs on every size
 * change. It reads the parent's layout-param width and height, works out an enlarged size and
 * scale, then centres the view in the parent offset by the translation. setTranslation reuses the
 * stored sizes and params, so refreshLayout must have run first.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自由布局阴影视图
 */
public class FreeShadowImageView extends ImageView {

    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout.LayoutParams parentParams;

    private boolean isRect = false;

    private int baseWidth = 1;
    private int baseHeight = 1;
    private int scaledWidth = 1;
    private int scaledHeight = 1;
    private float scaleRatio = 1.5f;
    /**
     * Rect mode fixes the shorter measured side at this many pixels and scales the view down to
     * the target size.
     */
    private final int maxSize = 600;
    private float translation = 0f;


    public FreeShadowImageView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    public void refreshLayout() {
        loadParentSize();
        applyScale();
    }

    public void setIsRect(boolean flag) {
        isRect = flag;
    }

    public void setScaleRatio(float ratio) {
        this.scaleRatio = ratio;
    }

    public void setTranslation(float trans) {
        translation = trans;
        applyTranslation();
    }

    /**
     * 获取上级FrameLayout视图大小.
     */
    private void loadParentSize() {
        FrameLayout parent = (FrameLayout) getParent();
        parentParams = (FrameLayout.LayoutParams) parent.getLayoutParams();

        baseWidth = parentParams.width;
        baseHeight = parentParams.height;

        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    }

    /**
     * 应用缩放参数到视图.
     */
    private void applyScale() {

        // Padding is half of (width + height) times (ratio - 1): 200x100 with ratio 1.5 gives 75.
        double hypotenuse = (baseWidth + baseHeight) * ((double) scaleRatio - 1.0);
        float padding = (float) (hypotenuse * 0.5);

        if (isRect) {
            float sx, sy;
            if (baseWidth > baseHeight) {
                // For 200x100 this measures 943x600 and scales both axes by 175/600, so the drawn
                // size is 275x175, the base plus padding on each axis.
                scaledWidth = Math.round((baseWidth + padding) / (baseHeight + padding) * maxSize);
                scaledHeight = maxSize;
                sx = (baseHeight + padding) / maxSize;
                sy = sx;
            } else {
                sx = (baseHeight + padding) / (baseWidth + padding);
                scaledWidth = maxSize;
                scaledHeight = Math.round(sx * maxSize);
                sy = (baseWidth + padding) / maxSize;
                sx = sy;
            }
            setScaleX(sx);
            setScaleY(sy);
        } else {
            scaledWidth = baseWidth;
            scaledHeight = baseHeight;
            if (baseWidth > baseHeight) {
                // Scales the longer axis by scaleRatio and the shorter by 1 + padding/base;
                // 200x100 at 1.5 gives scales 1.5 and 1.75.
                float sy = 1f + padding / baseHeight;
                setScaleX(scaleRatio);
                setScaleY(sy);
            } else {
                float sx = 1f + padding / baseWidth;
                setScaleX(sx);
                setScaleY(scaleRatio);
            }
        }
        // Called directly with exact specs so the measured size matches the scaled size before
        // layout places it.
        onMeasure(MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
        applyTranslation();

        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
    }

    /**
     * 应用平移参数到视图.
     */
    private void applyTranslation() {
        int x = (int) translation;
        // The vertical offset follows the aspect ratio: translation 10 on a 200x100 view gives y =
        // 20.
        int y = (int) ((float) scaledWidth / scaledHeight * x);

        // Centres the view in the parent by rounding half the size difference, then adds the
        // offset.
        int dx = (int) ((baseWidth - scaledWidth) * 0.5f + 0.5f) + x;
        int dy = (int) ((baseHeight - scaledHeight) * 0.5f + 0.5f) + y;


        layout(dx, dy, dx + scaledWidth, dy + scaledHeight);

        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
    }

}
