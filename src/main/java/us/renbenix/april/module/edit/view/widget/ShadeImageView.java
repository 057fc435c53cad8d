/*
 * Frame layout that inflates a layout holding an image view and a shade view. Callers set the
 * picture through setImageBitmap and take the shade view through getShadeView to change it
 * themselves. All three constructors end in the three-argument one, so initView runs once per
 * instance.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

public class ShadeImageView extends FrameLayout {

    private View shadeView;
    private ImageView imageView;

    public ShadeImageView(Context context) {
        this(context, null);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this frame and returns the frame, so both lookups search
        // the children just added.
        View layout = inflate(getContext(), R.layout.shade_image_view, this);
        shadeView = ScreenUtil.findView(layout, R.id.shade);
        imageView = ScreenUtil.findView(layout, R.id.image);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public View getShadeView() {
        return shadeView;
    }
}
