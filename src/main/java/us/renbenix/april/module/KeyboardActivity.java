/*
 * Hosts a text-input view whose class is chosen at run time and announces everything that happens
 * to it through the shared ChangeNotifier, so other code learns of launch, edits, confirmation,
 * keyboard show and hide, and teardown by event type rather than through a reference to this
 * activity. launch posts the launch event and packs the view class name, text, font key, color and
 * single-character flag into the intent; initContent builds the view from those extras and
 * attaches a KeyboardDetector to the window's decor view. The detector listens only between
 * onResume and onPause, and a hide above the height threshold closes the activity without an exit
 * animation.
 */
package us.renbenix.april.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.util.KeyboardUtils;
import us.renbenix.april.module.view.keyboard.BaseEditView;
import us.renbenix.april.module.view.keyboard.KeyboardDetector;
import us.renbenix.april.module.view.keyboard.KeyboardEditView;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.PGFontAPI;

public class KeyboardActivity extends BaseActivity {

    /**
     * Built by reflection in createEditView; stays null if that construction fails.
     */
    private BaseEditView editView;
    private KeyboardDetector keyboardController;
    /**
     * Every edit posts an EditValue holding the whole current text, not just the change.
     */
    private BaseEditView.TextChangeListener textChangeListener = new BaseEditView.TextChangeListener() {

        @Override
        public void onTextChanged(String text) {
            BaseEditView.EditValue result = new BaseEditView.EditValue();
            result.text = text;
            ChangeNotifier.getInstance().setChanged();
            ChangeNotifier.getInstance().notifyObservers(result);
        }
    };
    /**
     * On confirmation the final text is posted as an EditResult, and then the soft keyboard is
     * toggled through KeyboardUtils.
     */
    private KeyboardEditView.OnTextConfirmListener textConfirmListener = new KeyboardEditView.OnTextConfirmListener() {

        @Override
        public void onTextConfirmed(String text) {
            KeyboardEditView.EditResult result = new KeyboardEditView.EditResult();
            result.text = text;
            ChangeNotifier.getInstance().setChanged();
            ChangeNotifier.getInstance().notifyObservers(result);

            KeyboardUtils.toggleKeyboard(getApplicationContext());
        }
    };

    private KeyboardDetector.Listener keyboardListener = new KeyboardDetector.Listener() {

        @Override
        public void onKeyboardShown(int height) {
            // Heights at or below KeyboardUtils.defaultKeyboardHeight post nothing, so smaller
            // layout changes are not treated as the keyboard appearing.
            if (height > KeyboardUtils.defaultKeyboardHeight) {
                Logger.debug("KeyboardActivity :showKeyboard: height = " + height);

                KeyboardShowEvent showEvent = new KeyboardShowEvent();
                showEvent.height = height;
                ChangeNotifier.getInstance().setChanged();
                ChangeNotifier.getInstance().notifyObservers(showEvent);
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // Only a hide above the threshold posts the event and finishes the activity; a smaller
            // change leaves the screen open.
            if (height > KeyboardUtils.defaultKeyboardHeight) {
                Logger.debug("KeyboardActivity :hideKeyboard: height = " + height);

                KeyboardHideEvent hideEvent = new KeyboardHideEvent();
                hideEvent.height = height;
                ChangeNotifier.getInstance().setChanged();
                ChangeNotifier.getInstance().notifyObservers(hideEvent);

                KeyboardActivity.this.finish();
                // Passing 0 for both animations right after finish makes the activity disappear
                // without a transition.
                KeyboardActivity.this.overridePendingTransition(0, 0);
            }
        }
    };

    /**
     * The launch event is posted before startActivity, so observers hear of it before this
     * activity is created. uiKey must be the fully qualified name of a BaseEditView subclass with
     * a public constructor taking a Context.
     */
    public static void launch(Context context, String uiKey, String text, String fontKey, int color, boolean showSingleWord) {
        Logger.debug("KeyboardActivity launch ........");

        KeyboardLaunchEvent launchEvent = new KeyboardLaunchEvent();
        ChangeNotifier.getInstance().setChanged();
        ChangeNotifier.getInstance().notifyObservers(launchEvent);

        Intent intent = new Intent(context, KeyboardActivity.class);
        intent.putExtra(KEYBOARD_UI_KEY, uiKey);
        intent.putExtra(KEYBOARD_TEXT_KEY, text);
        intent.putExtra(KEYBOARD_FONT_KEY, fontKey);
        intent.putExtra(KEYBOARD_COLOR_KEY, color);
        intent.putExtra(KEYBOARD_SINGLE_KEY, showSingleWord);
        context.startActivity(intent);
    }

    /**
     * Same as the full launch with the single-character limit turned off.
     */
    public static void launch(Context context, String uiKey, String text, String fontKey, int color) {
        launch(context, uiKey, text, fontKey, color, false);
    }

    /**
     * Order matters: the layout must be set before createEditView looks up keyboard_container, and
     * createEditView must run before setupKeyboard uses editView.
     */
    @Override
    protected void initContent(Bundle arg0) {
        Logger.debug("KeyboardActivity onCreateImpl ........");
        setContentView(R.layout.activity_keyboard);
        createEditView();
        setupKeyboard();
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening is paired with stopListening in onPause, so keyboard events are reported only
        // while the activity is in the foreground.
        keyboardController.startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardController.stopListening();
    }

    @Override
    protected void onCleanup() {
        Logger.debug("KeyboardActivity onDestroyImpl ........");

        // The listener is removed before the destroy event is posted, so no show or hide event
        // follows it.
        keyboardController.removeListener(keyboardListener);

        KeyboardDestroyEvent destroyEvent = new KeyboardDestroyEvent();
        ChangeNotifier.getInstance().setChanged();
        ChangeNotifier.getInstance().notifyObservers(destroyEvent);
    }

    /**
     * Any failure here, such as an unknown class name, no Context constructor or a class that is
     * not a BaseEditView, is only printed and leaves editView null.
     */
    private void createEditView() {
        try {
            String uiKey = getIntent().getStringExtra(KEYBOARD_UI_KEY);
            Class<?> uiClazz = Class.forName(uiKey);
            editView = (BaseEditView) uiClazz.getConstructor(new Class[]{Context.class}).newInstance(this);

            RelativeLayout keyboardContainer = (RelativeLayout) ScreenUtil.findView(this, R.id.keyboard_container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The view spans the container's width, takes its own height and sits at the
            // container's bottom edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            keyboardContainer.addView(editView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupKeyboard() {
        View rootView = getWindow().getDecorView();
        keyboardController = new KeyboardDetector(rootView);
        keyboardController.addListener(keyboardListener);

        String fontKey = getIntent().getStringExtra(KEYBOARD_FONT_KEY);
        String text = getIntent().getStringExtra(KEYBOARD_TEXT_KEY);
        boolean showSinglePg = getIntent().getBooleanExtra(KEYBOARD_SINGLE_KEY, false);
        // The single flag limits input to one character; otherwise any earlier limit is cleared.
        if (showSinglePg) {
            editView.setMaxLength(1);
        } else {
            editView.clearMaxLength();
        }
        editView.setEditText(text);
        editView.setOnTextChangeListener(textChangeListener);
        // The typeface is applied only when a font key was given and PGFontAPI returns a typeface
        // for it; otherwise the view keeps its default.
        if (!TextUtils.isEmpty(fontKey)) {
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontKey);
            if (typeface != null) {
                editView.setEditTypeface(typeface);
            }
        }
        // Only a KeyboardEditView can report confirmation, so other view classes get no confirm
        // listener.
        if (editView instanceof KeyboardEditView) {
            ((KeyboardEditView) editView).setOnTextConfirmListener(textConfirmListener);
        }

        // Fades the view in from fully transparent to opaque over 300 ms.
        AnimationHelper.alphaAnimate(editView, 0.0F, 1.0F, 300L, null);
    }

    /**
     * Intent extra keys shared by launch, which writes them, and createEditView and setupKeyboard,
     * which read them.
     */
    public static final String KEYBOARD_UI_KEY = "keyboard_ui_key";

    public static final String KEYBOARD_FONT_KEY = "keyboard_font_key";
    public static final String KEYBOARD_TEXT_KEY = "keyboard_text_key";
    public static final String KEYBOARD_COLOR_KEY = "keyboard_color_key";
    public static final String KEYBOARD_SINGLE_KEY = "keyboard_show_single";

    /**
     * Observers tell events apart by class; this one and the destroy event carry no data, while
     * the show and hide events carry the keyboard height.
     */
    public static class KeyboardLaunchEvent {
    }

    public static class KeyboardShowEvent {

        public int height;
    }

    public static class KeyboardHideEvent {

        public int height;
    }

    public static class KeyboardDestroyEvent {
    }
}
