/*
 * Hosts a font and colour panel under an edit field. A tab strip switches a ViewAnimator between a
 * FontView (child 0) and a ColorView (child 1), and the other tabs open the text-entry activity,
 * report an add request or dismiss the keyboard. The constructor inflates the layout, binds views
 * and restores the inherited state object, and only after that loads the font list. Font picks and
 * colour or alpha changes from the child views go to an optional OnContentListener. Save and
 * restore carry the tab index plus each child view's state in a FontColorKeyboardState.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import java.util.List;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;

/**
 * FCK lets a subclass carry a richer state type; createFontColorState is the hook such a subclass
 * overrides to supply it.
 */
public class FontColorKeyboardView<FCK extends FontColorKeyboardView.FontColorKeyboardState> extends BaseKeyboardView implements View.OnClickListener {
    protected ImageView fontTabView;
    protected ImageView colorTabView;

    protected ViewAnimator tabAnimator;

    protected FontView fontView;
    protected ColorView colorView;

    protected int selectedTab;

    /**
     * These inner listeners turn child-view callbacks into the private forwarding methods below,
     * which drop the event when no content listener is set.
     */
    private FontView.OnFontListener fontListener = new FontView.OnFontListener() {
        @Override
        public void onFontSelected(PGFontResItem font) {
            FontColorKeyboardView.this.onFontSelected(font);
        }
    };
    private ColorView.ColorChangeListener colorListener = new ColorView.ColorChangeListener() {
        @Override
        public void onProgressChanged(float percent) {
            FontColorKeyboardView.this.onAlphaChanged(percent);
        }

        @Override
        public void onColorChanged(int color) {
            FontColorKeyboardView.this.onColorChanged(color);
        }
    };

    private OnContentListener contentListener;

    public FontColorKeyboardView(Context context) {
        this(context, null);
    }

    public FontColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView();
        bindViews();

        setupFontList();
    }

    @Override
    protected FCK createState() {
        return createFontColorState();
    }

    protected FCK createFontColorState() {
        // The unchecked cast only holds when FCK is FontColorKeyboardState itself, so a subclass
        // with a narrower FCK must override this method.
        return (FCK) (new FontColorKeyboardState());
    }

    @Override
    public void prepareShow() {
        Logger.debug("BaseKeyboardView :showSystemKeyboard: ");
        // Takes the text from the state, and the font id and colour from fresh snapshots of the
        // child views. It then opens KeyboardActivity with the edit view class named by
        // getBaseEditView.
        String text = state.text;
        String font = fontView.saveState().fontId;
        int color = colorView.saveState().color;

        KeyboardActivity.launch(getContext(), getBaseEditView(), text, font, color);
    }

    public void setOnContentListener(OnContentListener contentListener) {
        this.contentListener = contentListener;
    }

    protected void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.font_color_keyboard_view, this, true);
    }

    protected void bindViews() {
        fontTabView = ScreenUtil.findView(this, R.id.keyboard_tab_font);
        colorTabView = ScreenUtil.findView(this, R.id.keyboard_tab_color);

        tabAnimator = ScreenUtil.findView(this, R.id.keyboard_animator);

        fontView = ScreenUtil.findView(this, R.id.keyboard_font);
        colorView = ScreenUtil.findView(this, R.id.keyboard_color);

        fontTabView.setOnClickListener(this);
        colorTabView.setOnClickListener(this);
        findViewById(R.id.keyboard_tab_keyboard).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_add).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_hide).setOnClickListener(this);

        // selectedTab is still 0 here, so the font tab is shown first; restoreState may then
        // switch to the saved tab. setupFontList has not run yet, so if the state holds a
        // non-empty font id, FontView looks it up in an empty list and indexOfFont falls back to
        // its current position 0.
        selectTab(selectedTab);
        restoreState((FCK)state);
    }


    protected void setupFontList() {
        // Loads every font resource from PGFontAPI into the font list and registers both child
        // listeners; the constructor calls this once, after bindViews.
        List<PGFontResItem> fonts = PGFontAPI.getInstance().getAllResItem();
        fontView.setSource(fonts);
        fontView.notifyDataChanged();
        fontView.setOnFontListener(fontListener);
        colorView.setOnColorListener(colorListener);
    }

    protected void onKeyboardTabClick() {
        prepareShow();
    }

    protected void showFontTab() {
        selectTab(0);
    }

    protected void showColorTab() {
        tabAnimator.setDisplayedChild(1);
        selectTab(1);
    }

    protected void onAddTabClick() {
        if (contentListener != null) {
            contentListener.onAddClick();
        }
    }

    public void saveState(FCK state) {
        super.saveState(state);
        // textColor stores the selected tab index (0 for font, 1 for colour), not a colour value;
        // the child states are fresh snapshots taken from each view.
        state.textColor = selectedTab;
        state.fontState = fontView.saveState();
        state.colorState = colorView.saveState();
    }

    @Override
    public void saveState(KeyboardState state) {
        // Accepts only FontColorKeyboardState instances; any other KeyboardState fails the cast
        // with a ClassCastException.
        saveState((FCK) (FontColorKeyboardState) state);
    }

    public void restoreState(FCK state) {
        super.restoreState(state);
        // selectTab changes the display only for 0 or 1, but it records any other index in
        // selectedTab as well.
        selectTab(state.textColor);
        ((FontColorKeyboardState) this.state).fontState = state.fontState;
        ((FontColorKeyboardState) this.state).colorState = state.colorState;
        fontView.restoreState(state.fontState);
        colorView.restoreState(state.colorState);
    }

    @Override
    public void restoreState(KeyboardState state) {
        restoreState((FCK) (FontColorKeyboardState) state);
    }

    /**
     * Dispatches on view id: the keyboard tab hands off to the text-entry activity through
     * prepareShow, and the hide tab calls the base dismissKeyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.keyboard_tab_keyboard) {
            onKeyboardTabClick();
            return;
        }

        if (id == R.id.keyboard_tab_font) {
            showFontTab();
            return;
        }

        if (id == R.id.keyboard_tab_color) {
            showColorTab();
            return;
        }

        if (id == R.id.keyboard_tab_add) {
            onAddTabClick();
            return;
        }
        if (id == R.id.keyboard_tab_hide) {
            dismissKeyboard();
        }
    }

    private void onFontSelected(PGFontResItem font) {
        if (contentListener != null) {
            contentListener.onFontSelected(font);
        }
    }

    private void onAlphaChanged(float percent) {
        if (contentListener != null) {
            contentListener.onAlphaChanged(percent);
        }
    }

    private void onColorChanged(int color) {
        if (contentListener != null) {
            contentListener.onColorChanged(color);
        }
    }

    /**
     * For index 0 or 1, marks exactly one tab icon as selected and shows the matching animator
     * child.
     */
    protected void selectTab(int index) {
        if (index == 0) {
            ViewCompat2.setSelectedIfChanged(fontTabView, true);
            ViewCompat2.setSelectedIfChanged(colorTabView, false);
            tabAnimator.setDisplayedChild(0);
        } else if (index == 1) {
            ViewCompat2.setSelectedIfChanged(fontTabView, false);
            ViewCompat2.setSelectedIfChanged(colorTabView, true);
            tabAnimator.setDisplayedChild(1);
        }


        selectedTab = index;
    }

    /**
     * Defaults describe the font tab, a FontState holding the locale-based default font id, and a
     * fresh ColorViewState.
     */
    public static class FontColorKeyboardState extends KeyboardState {
        public int textColor = 0;

        public FontView.FontState fontState = new FontView.FontState();
        public ColorView.ColorViewState colorState = new ColorView.ColorViewState();
    }

    public interface OnContentListener {
        void onFontSelected(PGFontResItem font);

        void onAlphaChanged(float percent);

        void onColorChanged(int color);

        void onAddClick();
    }

    /**
     * Returns the fully qualified class name of KeyboardEditView as a string, which prepareShow
     * passes on to KeyboardActivity.launch.
     */
    @Override
    String getBaseEditView() {
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }
}
