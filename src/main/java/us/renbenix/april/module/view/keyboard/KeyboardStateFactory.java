/*
 * Builds keyboard states from their sources. One method splits a TextWatermark into separate font,
 * alignment and color sub-states inside a combined state. The other wraps plain text in a font
 * state that keeps its default font, color and shadow setting.
 */
package us.renbenix.april.module.view.keyboard;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.mark.TextWatermark;

public class KeyboardStateFactory {
    public static FontAlignColorKeyboardView.FontAlignColorState createFontAlignColorState(TextWatermark textItem) {
        FontView.FontState fontState = new FontView.FontState();
        fontState.fontId = textItem.getFontName();

        AlignView.AlignState alignState = new AlignView.AlignState();
        alignState.align = textItem.getAlignment();
        alignState.direction = textItem.getLayout();
        alignState.rowSpace = textItem.getLineSpacing();
        alignState.wordSpace = textItem.getCharSpacing();

        ColorView.ColorViewState colorViewState = new ColorView.ColorViewState();
        colorViewState.color = textItem.getColor();
        // Alpha is scaled to the seek bar's maximum and truncated, so an alpha of 0.5 with a
        // maximum of 100 gives a progress of 50.
        colorViewState.progress = (int) (textItem.getAlpha() * ScreenUtil.getInstance().getInteger(R.integer.keyboard_seek_max));

        FontAlignColorKeyboardView.FontAlignColorState state = new FontAlignColorKeyboardView.FontAlignColorState();
        state.text = textItem.getText();
        // The watermark's color is carried by colorState instead.
        state.textColor = 0;
        state.fontState = fontState;
        state.colorState = colorViewState;
        state.alignState = alignState;
        return state;
    }

    public static FontKeyboardView.FontKeyboardState createFontState(String text) {
        FontKeyboardView.FontKeyboardState state = new FontKeyboardView.FontKeyboardState();
        // Only the text is set here.
        state.text = text;

        return state;
    }
}
