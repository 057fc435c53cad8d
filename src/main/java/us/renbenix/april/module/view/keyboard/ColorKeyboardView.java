/*
 * Adds a color picker to the base keyboard view and keeps its state in a ColorKeyboardState, whose
 * exact subtype comes from createColorState so subclasses can extend it. The base-typed saveState
 * and restoreState cast and forward to the CK overloads, which call the superclass first and then
 * handle the ColorView state. Picker color changes go to an optional ColorContentListener, and
 * prepareShow opens KeyboardActivity with the current text and color.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;

public class ColorKeyboardView<CK extends ColorKeyboardView.ColorKeyboardState>
        extends BaseKeyboardView {

    private ColorView colorView;

    private ColorContentListener contentListener;

    /**
     * Casts to CK; a state that was not created as a ColorKeyboardState throws ClassCastException
     * at the ColorKeyboardState cast.
     */
    @Override
    public void saveState(BaseKeyboardView.KeyboardState storage) {
        saveState((CK) (ColorKeyboardState) storage);
    }

    @Override
    protected BaseKeyboardView.KeyboardState createState() {
        return createColorState();
    }

    @Override
    public void restoreState(BaseKeyboardView.KeyboardState storage) {
        restoreState((CK) (ColorKeyboardState) storage);
    }

    public void saveState(CK storage) {
        super.saveState(storage);
        storage.colorState = colorView.saveState();
    }

    /**
     * Shares storage.colorState with the view's own state object instead of copying it, then
     * pushes it into the ColorView.
     */
    public void restoreState(CK storage) {
        super.restoreState(storage);
        ((ColorKeyboardState) state).colorState = storage.colorState;
        colorView.restoreState(storage.colorState);
    }

    public ColorKeyboardView(Context context) {
        this(context, null);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Subclasses override this to return their own state subtype; the unchecked cast means the
     * returned object must really be a CK.
     */
    protected CK createColorState(){
        return (CK) new ColorKeyboardState();
    }

    /**
     * Reads the color from a fresh ColorView snapshot and always passes the default font id,
     * because this class holds no font choice.
     */
    @Override
    public void prepareShow() {
        String fontFace = FontView.FontState.DEFAULT_FONT_ID;
        int fillColor = colorView.saveState().color;
        KeyboardActivity.launch(getContext(), getBaseEditView(), ((ColorKeyboardState) state).text, fontFace, fillColor);
    }

    protected void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.color_keyboard_view, this, true);
        colorView = (ColorView) ScreenUtil.findView(this, R.id.keyboard_font_color);
        // Only final colors are forwarded; progress updates from the picker are ignored.
        colorView.setOnColorListener(new ColorView.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                dispatchColor(color);
            }

            @Override
            public void onProgressChanged(float percent) {
            }
        });
    }

    public void setOnContentListener(ColorContentListener contentListener) {
        this.contentListener = contentListener;
    }

    private void dispatchColor(int color){
        if (contentListener != null){
            contentListener.onColorChanged(color);
        }
    }

    /**
     * Fully qualified class name that prepareShow passes to KeyboardActivity.launch.
     */
    @Override
    String getBaseEditView() {
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }

    public interface ColorContentListener {

        public void onColorChanged(int color);
    }

    public static class ColorKeyboardState extends BaseKeyboardView.KeyboardState {
        public static final String DEFAULT_COLOR = FontView.FontState.DEFAULT_FONT_ID;

        public String color = DEFAULT_COLOR;

        public ColorView.ColorViewState colorState = new ColorView.ColorViewState();
    }
}
