/*
 * Shows a full-screen, untitled, transparent dialog with an endlessly spinning download icon. The
 * dialog swallows every key, so only code can close it. Both dismiss paths set a flag that callers
 * read through isDismissed.
 */
package us.renbenix.april.module.poster;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import us.renbenix.april.module.R;

public class DownloadFragment extends DialogFragment {

    private boolean dismissed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // comes ahead of the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Swallow every key so the dialog cannot be dismissed while downloading
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        View view = inflater.inflate(R.layout.download_progress_layout,container);
        // Ending at 359 rather than 360 keeps the last frame distinct from the first, since 0 and
        // 360 are the same angle.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view.findViewById(R.id.download), "rotation", 0, 359);
        rotation.setDuration(700);
        // A repeat count of -1 is infinite; with the linear interpolator each 700 ms turn runs at
        // a constant speed.
        rotation.setRepeatCount(-1);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, so it belongs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is set only after the superclass call returns.
        dismissed = true;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        dismissed = true;
    }

    public boolean isDismissed(){
        return dismissed;
    }

}
