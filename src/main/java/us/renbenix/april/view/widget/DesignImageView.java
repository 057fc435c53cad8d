/*
 * An ImageView that sizes itself from design values read from XML, measured against a 720×1280
 * reference frame and scaled by the parent's width or height. onMeasure always measures exactly
 * the size that computeMeasuredSize returns. The design margins are stored unscaled for callers to
 * read.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.R;

public class DesignImageView extends ImageView {
    private int referenceWidth = 720;
    private int referenceHeight = 1280;

    private int designMarginTop;
    private int designMarginLeft;
    private int designWidth;
    private int designHeight;

    public DesignImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only attributes set in XML are visited, so an unset value leaves its field at 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DesignImageView, defStyle, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            // attribute indices within R.styleable.DesignImageView
            switch (attr) {
                case 0:
                    designWidth = ta.getInt(attr, referenceWidth);
                    break;

                case 3:
                    designHeight = ta.getInt(attr, referenceWidth);
                    break;

                case 1:
                    designMarginLeft = ta.getInt(attr, 0);
                    break;

                case 2:
                    designMarginTop = ta.getInt(attr, 0);
                    break;
            }
        }

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DesignLayout.MeasureSize size = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions are forced with EXACTLY, so the parent's spec feeds the calculation but
        // never limits the result directly.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
    }

    public DesignLayout.MeasureSize computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        DesignLayout.MeasureSize size = new DesignLayout.MeasureSize();

        float designRatio = designHeight * 1.0f / designWidth;
        float widthRatio = designHeight * 1.0f / referenceWidth;
        float heightRatio = designWidth * 1.0f / referenceHeight;
        float referenceRatio = referenceWidth * 1.0f / referenceHeight;

        float screenRatio = width * 1.0f / height;

        // A parent wider than 720:1280 scales from its height, otherwise from its width. An exact
        // 9:16 parent takes the width branch.
        boolean heightToWidth = referenceRatio < screenRatio;

        // Tracing design width 360 and height 180 in a 1080×1920 parent through the width branch
        // gives w = 1080 × 180 / 720 = 270 and h = 270 / 0.5 = 540. In the height branch, w =
        // height × designHeight / 1280 and h = height × designWidth / 1280.
        float w = heightToWidth ? height * heightRatio * designRatio : width * widthRatio;
        float h = heightToWidth ? height * heightRatio : width * widthRatio / designRatio;

        // The cast to int drops any fraction of a pixel.
        size.width = (int) w;
        size.height = (int) h;

        return size;
    }

    public int getDesignMarginTop() {
        return designMarginTop;
    }

    public int getDesignMarginLeft() {
        return designMarginLeft;
    }
}
