/*
 * Fits a 720x1280 design canvas to the screen while keeping its aspect ratio, then places
 * DesignImageView children at their design margins scaled to the fitted size. The screen size is
 * read once, when the view is constructed. onMeasure forces the layout to the fitted size whatever
 * the parent asks for, and onLayout lets FrameLayout place children before moving DesignImageView
 * ones.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;

public class DesignLayout extends FrameLayout {
    private int designWidth = 720;
    private int designHeight = 1280;
    private int screenWidth = ScreenUtil.getInstance().getScreenWidth();
    private int screenHeight = ScreenUtil.getInstance().getScreenHeight();

    public DesignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSize size = getMeasureSize();

        // Both specs are EXACTLY the fitted size, so the parent's measure specs are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        if (childCount <= 0) return;

        int width = getWidth();
        int height = getHeight();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof DesignImageView) {
                DesignImageView designView = (DesignImageView) child;

                // Margin as a fraction of the design width; for example, 72 of 720 gives 0.1, so
                // on a 1080-wide layout the child's left edge lands at 108.
                float leftRatio = designView.getDesignMarginLeft() * 1.0f / designWidth;
                float topRatio = designView.getDesignMarginTop() * 1.0f / designHeight;

                int l = (int) (width * leftRatio);
                int t = (int) (height * topRatio);
                // The child keeps the size FrameLayout measured; only its position moves.
                int r = l + child.getWidth();
                int b = t + child.getHeight();
                child.layout(l, t, r, b);
            }


        }
    }

    private MeasureSize getMeasureSize() {
        MeasureSize size = new MeasureSize();

        float designRatio = designWidth * 1.0f / designHeight;
        float screenRatio = screenWidth * 1.0f / screenHeight;

        // True when the screen is wider than the design, so height limits the fit; for a 1200x1920
        // screen (0.625 > 0.5625), the size is 1080x1920. On a narrower 1080x2340 screen, width
        // limits it and the size is 1080x1920.
        boolean heightToWidth = designRatio < screenRatio;

        float w = heightToWidth ? screenHeight * designRatio : screenWidth;
        float h = heightToWidth ? screenHeight : screenWidth / designRatio;

        size.width = (int) w;
        size.height = (int) h;

        return size;
    }

    public static class MeasureSize {
        public int width;
        public int height;
    }
}
