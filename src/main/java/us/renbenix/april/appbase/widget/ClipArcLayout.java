/*
 * Clips the layout's whole rendering, including background and children, to a rounded rectangle
 * with up to four different corner radii. The radii are read once in the constructor. A nonzero
 * allRadius overrides all four per-corner attributes; otherwise each corner takes its own
 * attribute, defaulting to 0. The clip path is rebuilt from the current width and height on every
 * draw call, so it follows size changes without any layout hook.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import us.renbenix.april.bappbase.R;

/**
 * 圆弧布局
 *
 */
public class ClipArcLayout extends RelativeLayout {

    // 裁切路径
    private Path clipPath = new Path();
    /**
     * Reused on every draw so no RectF is allocated per frame.
     */
    private RectF clipBounds = new RectF();
    private float[] cornerRadii;

    public ClipArcLayout(Context context) {
        this(context, null);
    }

    public ClipArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipArcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ClipArcLayout, defStyle, 0);

        int allRadius = typedArray.getDimensionPixelSize(R.styleable.ClipArcLayout_allRadius, 0);
        int topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ClipArcLayout_topLeftRadius, 0);
        int topRightRadius = typedArray.getDimensionPixelSize(R.styleable.ClipArcLayout_topRightRadius, 0);
        int bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ClipArcLayout_bottomLeftRadius, 0);
        int bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.ClipArcLayout_bottomRightRadius, 0);

        typedArray.recycle();

        // 圆角半径
        // 四个角为圆角的指定半径: 先X 后Y, 从左上角开始顺时针, 长度必须是8
        if (allRadius == 0) {
            // Example: allRadius unset and topLeftRadius = 12px with the rest unset gives
            // {12,12,0,0,0,0,0,0}, so only the top-left corner is rounded.
            cornerRadii = new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
            };
        } else {
            // Any nonzero allRadius wins, so per-corner values set alongside it are ignored.
            cornerRadii = new float[]{
                    allRadius, allRadius,
                    allRadius, allRadius,
                    allRadius, allRadius,
                    allRadius, allRadius,
            };
        }
    }

    /**
     * Overriding draw rather than onDraw puts the background, children and foreground all under
     * the clip, and it runs even when the group skips onDraw.
     */
    @Override
    public void draw(Canvas canvas) {
        updateClipPath();

        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 根据当前画布的显示区域
     */
    private void updateClipPath() {
        // Uses getWidth and getHeight at draw time, so the path always matches the size the view
        // is being drawn at.
        clipBounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CCW);
    }
}
