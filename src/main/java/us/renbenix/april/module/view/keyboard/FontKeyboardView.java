/*
 * A keyboard view whose state carries text, a font id, a text color and a shadow flag. createState
 * supplies the FontKeyboardState instance that every cast in the other methods depends on.
 * prepareShow passes these values to KeyboardActivity.launch, along with the edit view class name
 * from getBaseEditView. restoreState copies a saved state's fields into the current one.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import us.renbenix.april.module.KeyboardActivity;

public class FontKeyboardView<FK extends FontKeyboardView.FontKeyboardState> extends BaseKeyboardView {
    public FontKeyboardView(Context context) {
        super(context);
    }

    public FontKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected FK createState() {
        // The cast to FK is unchecked under erasure, so it does not fail here.
        return (FK) (new FontKeyboardState());
    }

    @Override
    public void prepareShow() {
        int textColor = ((FontKeyboardState) state).textColor;
        String fontId = ((FontKeyboardState) state).fontId;
        KeyboardActivity.launch(getContext(), getBaseEditView(), state.text, fontId, textColor, ((FontKeyboardState) state).shadowEnabled);
    }

    public void restoreState(FontKeyboardState state) {
        // Fields are copied one by one into the existing state object rather than replacing it.
        this.state.text = state.text;
        ((FontKeyboardState) this.state).fontId = state.fontId;
        ((FontKeyboardState) this.state).shadowEnabled = state.shadowEnabled;
        ((FontKeyboardState) this.state).textColor = state.textColor;
    }

    @Override
    public void restoreState(KeyboardState state) {
       // A state that is not a FontKeyboardState makes this cast throw ClassCastException.
       restoreState((FontKeyboardState)state);
    }

    public static class FontKeyboardState extends KeyboardState {
        public static final String DEFAULT_FONT_ID = FontView.FontState.DEFAULT_FONT_ID;

        public boolean shadowEnabled;
        /**
         * New states start with black text, the default font and shadow off.
         */
        public int textColor = Color.BLACK;
        public String fontId = DEFAULT_FONT_ID;
    }


    @Override
    String getBaseEditView() {
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }
}
