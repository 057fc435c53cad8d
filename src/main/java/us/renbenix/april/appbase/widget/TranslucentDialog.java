/*
 * AlertDialog that uses TranslucentDialogStyle unless another theme is given, and is not dismissed
 * by a touch outside its window.
 */
package us.renbenix.april.appbase.widget;

import android.app.AlertDialog;
import android.content.Context;

import us.renbenix.april.bappbase.R;

public class TranslucentDialog extends AlertDialog {

    public TranslucentDialog(Context context) {
        this(context, R.style.TranslucentDialogStyle);
    }

    public TranslucentDialog(Context context, int theme) {
        super(context, theme);
        // Applied for both constructors, since the one-argument constructor calls this one.
        setCanceledOnTouchOutside(false);
    }
}
