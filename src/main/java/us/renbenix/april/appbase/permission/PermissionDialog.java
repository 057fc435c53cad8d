/*
 * Shows a modal permission prompt with a message, a confirm button and a cancel button, above a
 * logo that bobs over a shrinking, fading shadow. Callers set the text and the button listeners,
 * then call show. The animations start at the next idle moment of the main queue and are cancelled
 * on dismiss. Either button runs its listener, if one is set, and then always dismisses the
 * dialog.
 */
package us.renbenix.april.appbase.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.bappbase.R;
import us.renbenix.common.log.Logger;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private View logo;

    private View logoShadow;

    private TextView describe;

    private TextView cancelButton;

    private TextView confirmButton;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public PermissionDialog(Context context) {
        this(context, R.style.TranslucentDialogStyle);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);

        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission, null);
        setContentView(content);
        // Taps outside the dialog do not close it, so the buttons are the expected way to end it.
        setCanceledOnTouchOutside(false);

        bindViews(content);
    }

    private void bindViews(View rootView) {
        logo = (View) ScreenUtil.findView(rootView, R.id.permission_logo);
        logoShadow = (View) ScreenUtil.findView(rootView, R.id.permission_logo_shadow);
        describe = (TextView) ScreenUtil.findView(rootView, R.id.permission_describe);
        cancelButton = (TextView) ScreenUtil.findView(rootView, R.id.permission_cancel);
        confirmButton = (TextView) ScreenUtil.findView(rootView, R.id.permission_confirm);
        // Both buttons share one handler; their listeners are stored separately and may stay null.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setDescribe(String text) {
        describe.setText(text);
    }

    /**
     * resId must be a string resource; a null listener makes the button only dismiss the dialog.
     */
    public void setConfirmButton(int resId, View.OnClickListener listener) {
        confirmButton.setText(resId);
        confirmListener = listener;
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        cancelButton.setText(resId);
        cancelListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Deferring the animation start keeps it out of show itself, so it runs only after the
        // main queue has finished its pending work.
        MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
            @Override
            protected boolean onIdle() {
                startAnimations();
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling is required because both animations repeat infinitely and would otherwise
        // never end.
        stopAnimations();
        Logger.debug("PermissionDialog :dismiss: ");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
        if (id == R.id.permission_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }

        // Dismissal comes after the listener, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    private void stopAnimations() {
        // getAnimation returns null if the idle callback has not run yet, for example when the
        // dialog is dismissed straight away.
        Animation animation = logo.getAnimation();
        if (animation != null) {
            animation.cancel();
        }

        animation = logoShadow.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * 开始动画
     */
    private void startAnimations() {
        ///////////////////////////
        // permission_logo
        ///////////////////////////
        TranslateAnimation logoAnim = new TranslateAnimation(0, 0, 0,
                -ScreenUtil.getInstance().dpToPx(10.0f));
        // Rises 10 dp and then returns; REVERSE with INFINITE gives an endless 500 ms up, 500 ms
        // down bob.
        logoAnim.setRepeatMode(Animation.REVERSE);
        logoAnim.setRepeatCount(Animation.INFINITE);
        logoAnim.setDuration(500);
        logoAnim.setInterpolator(new DecelerateInterpolator());

        ///////////////////////////
        // permission_logo_shadow
        ///////////////////////////
        // 缩放
        ScaleAnimation shadowAnim = new ScaleAnimation(1.0f, 0.3f,
                1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The shadow shrinks about its own center to 30% of its size, then grows back.
        shadowAnim.setRepeatMode(Animation.REVERSE);
        shadowAnim.setRepeatCount(Animation.INFINITE);

        // 透明度
        AlphaAnimation shadowAlphaAnim = new AlphaAnimation(1.0f, 0.5f);
        shadowAlphaAnim.setRepeatMode(Animation.REVERSE);
        shadowAlphaAnim.setRepeatCount(Animation.INFINITE);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(shadowAlphaAnim);
        animationSet.addAnimation(shadowAnim);
        // The duration set here is applied to both child animations. The shadow shrinks and fades
        // to half opacity over the same 500 ms as the logo's rise, so the two stay in step.
        animationSet.setDuration(500);
        animationSet.setInterpolator(new DecelerateInterpolator());

        logo.startAnimation(logoAnim);
        logoShadow.startAnimation(animationSet);
    }
}
