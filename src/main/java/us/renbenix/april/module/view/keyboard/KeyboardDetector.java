/*
 * Watches global layout passes of a root view to tell when the system soft keyboard opens or
 * closes, and broadcasts that to registered listeners. startListening attaches the layout listener
 * and stopListening detaches it, so the two are used in pairs. Each pass compares the visible
 * frame height with the previous one and reports only when it changes. The height reported is the
 * largest keyboard height seen so far, not the current one. Listener registration is synchronized
 * and ignores duplicates.
 */
package us.renbenix.april.module.view.keyboard;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import us.renbenix.april.module.util.KeyboardUtils;
import us.renbenix.common.log.Logger;

/**
 * Keyboard detector
 *
 */
public class KeyboardDetector {
    private View rootView;

    /**
     * Created on the first addListener call and null until then; the notify methods treat null as
     * having no listeners.
     */
    private ArrayList<Listener> listeners;

    public KeyboardDetector(View rootView) {
        this.rootView = rootView;
    }

    public void startListening() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListening() {
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    /*********************************************************************/
    // Listeners
    /*********************************************************************/
    public synchronized void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private synchronized void notifyKeyboardShown(int keyboardHeight) {
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private synchronized void notifyKeyboardHidden(int keyboardHeight) {
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onKeyboardHidden(keyboardHeight);
            }
        }
    }

    public interface Listener {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden(int keyboardHeight);
    }

    /*********************************************************************/
    // Keyboard Listener
    /*********************************************************************/
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // -1 marks that no layout pass has been seen yet; both values persist across passes for
        // the life of this detector.
        private int maxKeyboardHeight = -1;
        private int lastFrameHeight = -1;

        @Override
        public void onGlobalLayout() {
            int frameHeight = KeyboardUtils.getVisibleFrameHeight(rootView);
            int keyboardHeight = KeyboardUtils.getSystemKeyboardHeight(rootView);

            Logger.debug("KeyboardDetector :onGlobalLayout: keyboardHeight = "+keyboardHeight);

            // Passes with an unchanged frame height are skipped, so repeated layouts do not resend
            // the same event.
            if (lastFrameHeight != frameHeight) {
                lastFrameHeight = frameHeight;
                if (maxKeyboardHeight < keyboardHeight) {
                    maxKeyboardHeight = keyboardHeight;
                }

                // A height above KeyboardUtils.defaultKeyboardHeight counts as shown. For example,
                // readings of 800 and then 0, with a threshold below 800, give shown(800) and then
                // hidden(800), because hidden also reports the maximum.
                if (keyboardHeight > KeyboardUtils.defaultKeyboardHeight) {
                    // System keyboard was shown.
                    notifyKeyboardShown(maxKeyboardHeight);
                } else {
                    // System keyboard was hidden.
                    notifyKeyboardHidden(maxKeyboardHeight);
                }
            }
        }
    };
}
