/*
 * Base for keyboard panels that start invisible and are shown or hidden on demand, with optional
 * slide animations. A KeyboardListener, if set, is told of each show and hide. A per-instance
 * state object from createState carries the edit text across hide and show: hideKeyboard saves it
 * and showKeyboard restores it.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;

public abstract class BaseKeyboardView<STATE extends BaseKeyboardView.KeyboardState> extends FrameLayout {

    /**
     * Built during field initialization, before any subclass constructor body runs, so overrides
     * of createState cannot rely on subclass fields.
     */
    protected STATE state = createState();

    private KeyboardListener keyboardListener;

    public void setEditText(String text){
        state.text = text;
    }

    /**
     * Unchecked cast. A subclass whose STATE is a subtype of KeyboardState must override this, or
     * using state as that subtype throws ClassCastException.
     */
    protected STATE createState() {
        return (STATE) new KeyboardState();
    }

    public BaseKeyboardView(Context context) {
        this(context, null);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat2.setVisibility(this, View.INVISIBLE);
        // Clickable so touches on the panel are consumed instead of reaching views behind it.
        setClickable(true);
    }

    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * When anim is false, the slide-in animation starts here. When it is true, showKeyboard only
     * calls prepareShow, and no slide starts in this method.
     */
    public void setKeyboardShown(boolean anim){
        showKeyboard(anim);
        if (!anim){
            slideIn(this);
        }
    }

    /**
     * Does nothing unless the panel is VISIBLE. The slide-out starts before the view is set
     * invisible.
     */
    public void dismissKeyboard(){
        if (isKeyboardShown()){
            slideOut(this);
            hideKeyboard();
        }
    }

    public void showKeyboard(boolean anim) {
        if (anim) {
            prepareShow();
        }
        ViewCompat2.setVisibility(this, View.VISIBLE);

        restoreState(state);

        if (keyboardListener != null) {
            keyboardListener.onKeyboardShown(this);
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    public boolean isKeyboardShown() {
        return getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        ViewCompat2.setVisibility(this, View.INVISIBLE);

        if (keyboardListener != null) {
            keyboardListener.onKeyboardHidden(this);
        }

        saveState(state);
    }

    private void slideIn(View slideInView) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideInView.startAnimation(animation);
    }

    private void slideOut(View slideOutView) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideOutView.startAnimation(animation);
    }

    public void saveState(STATE storage){
        storage.text = state.text;
    }

    public void restoreState(STATE storage){
        state.text = storage.text;
    }

    public abstract void prepareShow();

    abstract String getBaseEditView();

    public interface KeyboardListener {

        public void onKeyboardShown(View kv);

        public void onKeyboardHidden(View kv);
    }

    public static class KeyboardState {
        public static final String DEFAULT_TEXT = ScreenUtil.getInstance().getString(R.string.edit_modify_text);

        public String text = DEFAULT_TEXT;
    }
}
