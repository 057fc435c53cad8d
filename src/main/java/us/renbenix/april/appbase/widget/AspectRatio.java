/*
 * Turns one measure spec into an EXACTLY spec for the other side using a width-to-height ratio,
 * which starts at 1.
 */
package us.renbenix.april.appbase.widget;

import android.view.View.MeasureSpec;

public class AspectRatio {

    private float ratio;

    public AspectRatio() {
        ratio = 1f;
    }

    /**
     * Width is height times ratio, truncated; e.g. height 200 with ratio 1.5 gives an exact width
     * of 300.
     */
    public int toWidthSpec(int heightSpec) {
        ensureSpecified(heightSpec);
        return MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(heightSpec) * ratio), MeasureSpec.EXACTLY);
    }

    /**
     * Height is width divided by ratio; e.g. width 300 with ratio 1.5 gives an exact height of
     * 200.
     */
    public int toHeightSpec(int widthSpec) {
        ensureSpecified(widthSpec);
        return MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthSpec) / ratio), MeasureSpec.EXACTLY);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * An UNSPECIFIED spec carries no usable size, so the caller gets an exception instead of a
     * size derived from it.
     */
    private void ensureSpecified(int spec) {
        if(MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("MeasureSpec mode = UNSPECIFIED");
        }
    }
}
