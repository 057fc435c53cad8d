/*
 * Builds toasts that show white, centered, 16-size text on the preview_indicator_toast background.
 * Each toast is anchored at the bottom center and lifted above the preview strip. The resource
 * overload resolves the string and delegates, so both overloads share one layout.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.util.PreviewSizes;

/**
 * Toast shown above the preview strip.
 */
public class PreviewToast extends Toast {
    public PreviewToast(final Context context) {
        super(context);
    }

    public static PreviewToast createToast(final Context context, final int resId,
                                           final int duration) {
        CharSequence msg = context.getResources().getText(resId);
        return createToast(context, msg, duration);
    }

    public static PreviewToast createToast(final Context context, final CharSequence msg,
                                           final int duration) {
        // The bottom offset is the preview strip height from PreviewSizes plus 60dp. For example,
        // 270px plus 60dp at density 3 (180px) gives 450px.
        final int widthPx = PreviewSizes.getQuarterWidth();
        final int baseOffset = ScreenUtil.getInstance().dpToPx(60f);
        final int bottomOffset = widthPx + baseOffset;

        PreviewToast toast = new PreviewToast(context);
        TextView toastView = new TextView(context);
        toastView.setText(msg);
        // TextView.setTextSize(float) reads this value as sp.
        toastView.setTextSize(16);
        toastView.setTextColor(Color.WHITE);
        toastView.setGravity(Gravity.CENTER);
        toastView.setBackgroundResource(R.drawable.preview_indicator_toast);
        toast.setView(toastView);
        toast.setDuration(duration);
        // With BOTTOM gravity, the y offset lifts the toast up from the bottom edge by
        // bottomOffset pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomOffset);
        return toast;
    }
}
