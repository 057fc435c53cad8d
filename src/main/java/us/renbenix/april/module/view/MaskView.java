/*
 * Draws a mask drawable over the view's full bounds, taken from the maskDrawable attribute. A
 * StateListDrawable is held separately, and whenever the view's drawable state changes, its
 * current child becomes the drawable that is drawn. Any other drawable is drawn as it is.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.R;

/**
 * 按当前状态绘制遮罩Drawable的View
 */
public class MaskView extends View {

    private StateListDrawable stateDrawable;
    private Drawable maskDrawable;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MaskView, defStyle, 0);
        Drawable drawable = typedArray.getDrawable(R.styleable.MaskView_maskDrawable);
        typedArray.recycle();
        // Holding the state list separately lets maskDrawable switch between its per-state
        // children.
        if (drawable != null && drawable instanceof StateListDrawable) {
            this.stateDrawable = (StateListDrawable) drawable;
        } else {
            maskDrawable = drawable;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskDrawable != null) {
            // Bounds are reset on every draw so the mask follows size changes.
            maskDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            maskDrawable.draw(canvas);
        }
    }

    @Override protected void drawableStateChanged() {
        StateListDrawable stateDrawable = this.stateDrawable;
        // Only a stateful list is synced, and its current child is read after setState so it
        // matches the new state.
        if (stateDrawable != null && stateDrawable.isStateful()) {
            stateDrawable.setState(this.getDrawableState());
            maskDrawable = stateDrawable.getCurrent();
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * Adds no state of its own and returns the superclass state unchanged.
     */
    @Override protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        return parcelable;
    }

}
