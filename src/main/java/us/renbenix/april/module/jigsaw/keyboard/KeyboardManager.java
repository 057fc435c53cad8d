/*
 * Coordinates the custom keyboard views used for text editing and relays edit events and system
 * keyboard events to listeners. Events arrive only through keyboardObserver on the shared
 * ChangeNotifier, so registerObserver must be called before any are handled, and
 * unregisterObserver stops them. setKeyboardViews supplies the views. A show method then makes one
 * of them the current keyboard and installs the text listener. Later text events are echoed into
 * that keyboard before they reach the listener. System keyboard heights from show and hide events
 * are forwarded to the height listener.
 */
package us.renbenix.april.module.jigsaw.keyboard;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.view.keyboard.AlignView;
import us.renbenix.april.module.view.keyboard.BaseEditView;
import us.renbenix.april.module.view.keyboard.BaseKeyboardView;
import us.renbenix.april.module.view.keyboard.ColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardDetector;
import us.renbenix.april.module.view.keyboard.KeyboardEditView;
import us.renbenix.common.log.Logger;

public class KeyboardManager {
    /**
     * Only one listener is held at a time, and each show call replaces it, so text callbacks go to
     * whoever showed a keyboard last.
     */
    public interface TextListener {
        void onTextChange(String text);

        void onTextConfirm();
    }

    //键盘
    private BaseKeyboardView currentKeyboard;
    private FontColorKeyboardView fontColorKeyboard;
    private FontKeyboardView fontKeyboard;
    private ColorKeyboardView colorKeyboard;
    private FontAlignColorKeyboardView fontAlignColorKeyboard;
    private View clickView; //被点击的view
    private KeyboardDetector.Listener heightListener;
    private TextListener textListener;   //文本输入监听

    /**
     * Dispatches on the runtime type of the notified payload; payloads of any other type are
     * ignored. The checks are independent ifs rather than else-ifs, so every matching type is
     * handled in turn.
     */
    private Observer keyboardObserver = new Observer() {
        @Override
        public void update(Observable o, Object myData) {
            if (myData instanceof BaseEditView.EditValue) {
                BaseEditView.EditValue value = (BaseEditView.EditValue) myData;
                onTextChanged(value);
            }
            if (myData instanceof KeyboardEditView.EditResult) {
                KeyboardEditView.EditResult result = (KeyboardEditView.EditResult) myData;
                onTextConfirm(result);
            }
            if (myData instanceof KeyboardActivity.KeyboardShowEvent) {
                KeyboardActivity.KeyboardShowEvent event = (KeyboardActivity.KeyboardShowEvent) myData;
                onSystemKeyboardShown(event);
            }
            if (myData instanceof KeyboardActivity.KeyboardHideEvent) {
                KeyboardActivity.KeyboardHideEvent event = (KeyboardActivity.KeyboardHideEvent) myData;
                onSystemKeyboardHidden(event);
            }
        }
    };

    /**
     * Until this is called, the private event handlers below are never reached, because
     * keyboardObserver is their only caller.
     */
    public void registerObserver(){
        ChangeNotifier.getInstance().addObserver(keyboardObserver);
    }

    public void unregisterObserver(){
        ChangeNotifier.getInstance().deleteObserver(keyboardObserver);
    }

    public void setClickView(View clickView) {
        Logger.log("KeyboardManager :setClickView: view = " + clickView);
        this.clickView = clickView;
    }

    /**
     * A null view leaves currentKeyboard unchanged, so a later restoreState, text echo or
     * hideKeyboard still targets the previous keyboard. autoDismiss is true for the font keyboard
     * and false for the font-align keyboard.
     */
    private void showKeyboard(BaseKeyboardView keyboardView, boolean autoDismiss) {
        if (keyboardView != null) {
            currentKeyboard = keyboardView;
            currentKeyboard.setKeyboardShown(autoDismiss);
        }
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public void restoreState(BaseKeyboardView.KeyboardState keyboardState) {
        if (currentKeyboard != null) {
            currentKeyboard.restoreState(keyboardState);
        }
    }

    /**
     * State and listeners are applied before showing, so the keyboard opens already configured. If
     * the view was never set, only the text listener changes and nothing is shown.
     */
    public void showFontAlignKeyboard(TextListener textListener, BaseKeyboardView.KeyboardListener keyboardListener,
                                      FontColorKeyboardView.OnContentListener contentListener,
                                      AlignView.AlignListener alignListener,
                                      FontAlignColorKeyboardView.FontAlignColorState fontAlignColorState) {
        if (fontAlignColorKeyboard != null) {
            fontAlignColorKeyboard.restoreState(fontAlignColorState);
            fontAlignColorKeyboard.setOnKeyboardListener(keyboardListener);
            fontAlignColorKeyboard.setOnContentListener(contentListener);
            fontAlignColorKeyboard.setOnAlignListener(alignListener);
        }
        setTextListener(textListener);
        showKeyboard(fontAlignColorKeyboard, false);
    }

    /**
     * Unlike showFontAlignKeyboard, this has no null check, so setKeyboardViews must have supplied
     * a font keyboard first.
     */
    public void showFontKeyboard(TextListener textListener, FontKeyboardView.FontKeyboardState keyboardState) {
        setTextListener(textListener);
        fontKeyboard.restoreState(keyboardState);
        showKeyboard(fontKeyboard, true);
    }

    public void hideFontAlignKeyboard() {
        if (fontAlignColorKeyboard != null) {
            fontAlignColorKeyboard.dismissKeyboard();
        }
    }

    /**
     * Acts only on the keyboard last made current by showKeyboard, calling its prepareShow. It
     * does nothing before any keyboard has been shown.
     */
    public void hideKeyboard()
    {
        if(currentKeyboard != null)
        {
            currentKeyboard.prepareShow();
        }
    }

    /**
     * Must be called before the show methods; each view is stored exactly as given.
     */
    public void setKeyboardViews(
            FontColorKeyboardView fontColorKeyboard,
            FontKeyboardView fontKeyboard,
            ColorKeyboardView colorKeyboard,
            FontAlignColorKeyboardView fontAlignColorKeyboard) {
        this.fontColorKeyboard = fontColorKeyboard;
        this.fontKeyboard = fontKeyboard;
        this.colorKeyboard = colorKeyboard;
        this.fontAlignColorKeyboard = fontAlignColorKeyboard;
    }

    public void setHeightListener(KeyboardDetector.Listener listener) {
        this.heightListener = listener;
    }

    public View getClickView() {
        return clickView;
    }

    /**
     * Judged by view visibility alone.
     */
    public boolean isFontAlignKeyboardShowing() {
        return fontAlignColorKeyboard != null && fontAlignColorKeyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the font-align and font keyboards are dismissed; currentKeyboard still points at the
     * last one shown.
     */
    public void hideAllKeyboards() {
        if (fontAlignColorKeyboard != null) {
            fontAlignColorKeyboard.dismissKeyboard();
        }
        if (fontKeyboard != null) {
            fontKeyboard.dismissKeyboard();
        }
    }

    /**
     * The text is pushed into the current keyboard before the listener is told, so the keyboard's
     * display is updated first.
     */
    private void onTextChanged(BaseEditView.EditValue value) {
        Logger.log("KeyboardManager :preformTextChanged: text = " + value.text);
        if (currentKeyboard != null) {
            currentKeyboard.setEditText(value.text);
        }
        if (textListener != null) {
            textListener.onTextChange(value.text);
        }
    }

    /**
     * onTextConfirm takes no argument, so here the confirmed text reaches only the current
     * keyboard.
     */
    private void onTextConfirm(KeyboardEditView.EditResult result) {
        Logger.log("KeyboardManager :preformTextConfirm:");
        if (currentKeyboard != null) {
            currentKeyboard.setEditText(result.text);
        }
        if (textListener != null) {
            textListener.onTextConfirm();
        }
    }

    /**
     * The event height is passed through unchanged; without a height listener the event is only
     * logged.
     */
    private void onSystemKeyboardShown(KeyboardActivity.KeyboardShowEvent event) {
        Logger.log("KeyboardManager :preformShowSystem: height = " + event.height);
        if (heightListener != null) {
            heightListener.onKeyboardShown(event.height);
        }
    }

    private void onSystemKeyboardHidden(KeyboardActivity.KeyboardHideEvent event) {
        Logger.log("KeyboardManager :preformHideSystem: height = " + event.height);
        if (heightListener != null) {
            heightListener.onKeyboardHidden(event.height);
        }
    }
}
