/*
 * Extends the font-and-color keyboard with a third tab for alignment, backed by an AlignView whose
 * state is saved in a FontAlignColorState alongside the font and color state. Every saveState and
 * restoreState overload, whatever its parameter type, casts and funnels into the FACK versions.
 * Those versions let the superclass handle its part and then handle the align state. Both state
 * factories return a FontAlignColorState, which keeps the casts valid. Clicks on the align tab are
 * handled here, and other clicks go to the superclass.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;

public class FontAlignColorKeyboardView<FACK extends FontAlignColorKeyboardView.FontAlignColorState> extends FontColorKeyboardView {

    private ImageView alignTab;
    private AlignView alignView;

    @Override
    public void saveState(BaseKeyboardView.KeyboardState storage) {
        saveState((FACK) (FontAlignColorState) storage);
    }

    @Override
    public void restoreState(FontColorKeyboardState storage) {
        restoreState((FACK) (FontAlignColorState) storage);
    }

    /**
     * With both factories overridden, the shared state object is a FontAlignColorState whichever
     * factory the superclass calls.
     */
    @Override
    protected FontColorKeyboardState createState() {
        return createFontAlignColorState();
    }

    @Override
    public void restoreState(BaseKeyboardView.KeyboardState storage) {
        restoreState((FACK) (FontAlignColorState) storage);
    }

    @Override
    public void saveState(FontColorKeyboardState storage) {
        saveState((FACK) (FontAlignColorState) storage);
    }

    @Override
    protected FontColorKeyboardState createFontColorState() {
        return createFontAlignColorState();
    }

    /**
     * Stores a copy from AlignView.copyState, so later changes in the panel do not alter the saved
     * state.
     */
    public void saveState(FACK storage) {
        super.saveState(storage);
        storage.alignState = alignView.copyState();
    }

    /**
     * Restores the superclass part first. The align state object is then shared with this view's
     * state, and its values are copied into the AlignView.
     */
    public void restoreState(FACK storage) {
        super.restoreState(storage);
        ((FontAlignColorState) state).alignState = storage.alignState;
        alignView.applyState(storage.alignState);
    }

    public FontAlignColorKeyboardView(Context context) {
        this(context, null);
    }

    public FontAlignColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected FACK createFontAlignColorState() {
        return (FACK) new FontAlignColorState();
    }

    @Override
    protected void inflateView(){
        LayoutInflater.from(getContext()).inflate(R.layout.font_align_color_keyboard_view, this, true);
    }

    /**
     * The align views are found before super.bindViews, so they already exist when restoreState at
     * the end calls alignView.applyState. That final call syncs the panels with the current state.
     */
    @Override
    protected void bindViews() {
        alignTab = (ImageView) ScreenUtil.findView(this, R.id.keyboard_tab_align);
        alignView = (AlignView) ScreenUtil.findView(this, R.id.keyboard_align);
        alignTab.setOnClickListener(this);

        super.bindViews();
        restoreState((FACK) (FontAlignColorState) state);
    }

    public void setOnAlignListener(AlignView.AlignListener alignListener){
        alignView.setOnAlignListener(alignListener);
    }

    @Override
    protected void showFontTab() {
        selectTab(0);
    }

    protected void showAlignTab() {
        selectTab(2);
    }

    @Override
    protected void showColorTab() {
        selectTab(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keyboard_tab_align){
            showAlignTab();
        }else{
            super.onClick(v);
        }
    }

    /**
     * Tab index and displayed child differ: the font tab shows child 0, the color tab child 2 and
     * the align tab child 1, so the animator's second child is the align panel. Any other index
     * changes nothing.
     */
    @Override
    protected void selectTab(int index) {
        if (index == 0){
            ViewCompat2.setSelectedIfChanged(fontTabView, true);
            ViewCompat2.setSelectedIfChanged(colorTabView, false);
            ViewCompat2.setSelectedIfChanged(alignTab, false);
            tabAnimator.setDisplayedChild(0);
        }else if (index == 1){
            ViewCompat2.setSelectedIfChanged(fontTabView, false);
            ViewCompat2.setSelectedIfChanged(colorTabView, true);
            ViewCompat2.setSelectedIfChanged(alignTab, false);
            tabAnimator.setDisplayedChild(2);
        }else if (index == 2){
            ViewCompat2.setSelectedIfChanged(fontTabView, false);
            ViewCompat2.setSelectedIfChanged(colorTabView, false);
            ViewCompat2.setSelectedIfChanged(alignTab, true);
            tabAnimator.setDisplayedChild(1);
        }
    }

    /**
     * Adds the align settings to the font and color state, starting from the AlignState defaults.
     */
    public static class FontAlignColorState extends FontColorKeyboardState {

        public AlignView.AlignState alignState = new AlignView.AlignState();
    }
}
