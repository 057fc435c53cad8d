/*
 * Builds a vertical, centered LinearLayout with an ImageView above a TextView and exposes setters
 * for the icon, label, color and size. Both child views are created once in the constructor and
 * kept in fields for the setters.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标在上、文字在下的标签页
 */
public class TabView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // The icon is added before the text, so the vertical order puts it on top.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int drawableRes) {
        // 0 is never a valid resource id, so passing 0 here (or to setText) leaves the current
        // icon or label unchanged instead of clearing it.
        if (drawableRes != 0) {
            iconView.setImageResource(drawableRes);
        }
    }

    public void setText(int stringRes) {
        if (stringRes != 0) {
            textView.setText(stringRes);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        // The size is read in sp, so it scales with the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
