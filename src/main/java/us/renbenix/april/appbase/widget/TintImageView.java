/*
 * Tints an ImageView from a ColorStateList read from the imageTint attribute. Each time the
 * drawable state changes, it applies the color for the current state as a color filter.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.bappbase.R;

public class TintImageView extends ImageView {

    private ColorStateList tintList;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyleAttr, 0);
        tintList = array.getColorStateList(R.styleable.TintImageView_imageTint);
        array.recycle();
        // Applies the tint for the initial state right away.
        drawableStateChanged();

    }

    @Override
    protected void drawableStateChanged() {
        if (tintList != null) {
            // Black is used when no state in the list matches.
            final int color = tintList.getColorForState(getDrawableState(), Color.BLACK);
            setColorFilter(color);
        }
        super.drawableStateChanged();
    }

    @Override
    public void setImageTintList(ColorStateList tintList) {
        this.tintList = tintList;
        this.drawableStateChanged();
    }
}
