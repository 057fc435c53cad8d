/*
 * Color picker panel: a horizontal strip of ten swatches plus a seek bar. It reports the chosen
 * color, and the bar position as a fraction, to a ColorChangeListener. colorResIds and colorViews
 * are parallel arrays, so index i ties a swatch view to its color value. ColorViewState holds the
 * current color and progress. saveState copies it out, and restoreState pushes a saved copy back
 * into the swatches, the scroll position and the seek bar.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class ColorView extends FrameLayout implements AdsorbHorizontalScrollView.HorizontalAdsorbClickListener{

    /**
     * These are resolved color values, not resource ids, kept in the same order as colorViews.
     * restoreState matches on these values.
     */
    int[] colorResIds = new int[] {
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_origin),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_1),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_2),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_3),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_4),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_5),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_6),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_7),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_8),
            ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_9)
    };

    View[] colorViews = new View[10];

    ColorViewState state = new ColorViewState();

    AdsorbHorizontalScrollView scrollView;
    LineSeekBar seekBar;

    ColorChangeListener colorListener;

    public static class ColorViewState{
        public static final int DEFAULT_COLOR = ScreenUtil.getInstance().getColor(R.color.edit_keyboard_color_real_1);

        public int color = DEFAULT_COLOR;
        /**
         * Raw seek bar progress, not the fraction sent to the listener.
         */
        public int progress = 100;
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns a new object, so later changes to the live state leave the snapshot untouched.
     */
    protected ColorViewState saveState(){
        ColorViewState storage = new ColorViewState();
        storage.color = state.color;
        storage.progress = state.progress;
        return storage;
    }

    /**
     * Selects and scrolls to the first swatch whose value equals the saved color, so duplicates
     * resolve to the lower index. An unknown color leaves the selection and scroll unchanged but
     * is still stored in state.
     */
    protected void restoreState(ColorViewState storage){
        for (int i = 0; i < colorResIds.length; i++) {
            if (colorResIds[i] == storage.color){
                setSelected(i);
                scrollToColor(i);
                break;
            }
        }

        seekBar.setProgress(storage.progress);

        state.color = storage.color;
        state.progress = storage.progress;
    }

    private void initViews(){
        // Inflates into this view so the swatch, scroll and seek bar ids below can be found.
        inflate(getContext(), R.layout.color_view, this);

        scrollView = (AdsorbHorizontalScrollView) ScreenUtil.findView(this, R.id.color_scroll);
        scrollView.setOnAdsorbClickListener(this);

        // Filled in the same order as colorResIds; a different order would pair a swatch with the
        // wrong color.
        colorViews[0] = (View) ScreenUtil.findView(this, R.id.color_origin);
        colorViews[1] = (View) ScreenUtil.findView(this, R.id.color_1);
        colorViews[2] = (View) ScreenUtil.findView(this, R.id.color_2);
        colorViews[3] = (View) ScreenUtil.findView(this, R.id.color_3);
        colorViews[4] = (View) ScreenUtil.findView(this, R.id.color_4);
        colorViews[5] = (View) ScreenUtil.findView(this, R.id.color_5);
        colorViews[6] = (View) ScreenUtil.findView(this, R.id.color_6);
        colorViews[7] = (View) ScreenUtil.findView(this, R.id.color_7);
        colorViews[8] = (View) ScreenUtil.findView(this, R.id.color_8);
        colorViews[9] = (View) ScreenUtil.findView(this, R.id.color_9);

        seekBar = (LineSeekBar) ScreenUtil.findView(this, R.id.color_seekbar);
        seekBar.setOnSeekChangeListener(new LineSeekBar.SeekChangeListener() {

            @Override
            public void onSeekStart() {
            }

            // Both live drag steps and the final stop dispatch, so the listener sees every step.
            // onSeekStart does nothing.
            @Override
            public void onProgressChanged(int progress) {
                dispatchProgress(progress);
            }

            @Override
            public void onSeekStop(int progress) {
                dispatchProgress(progress);
            }
        });

        setClickable(true);
        // Applies the default state once every view is bound. DEFAULT_COLOR is
        // edit_keyboard_color_real_1, found at index 1 unless the origin swatch has the same
        // value. Progress starts at 100.
        restoreState(state);
    }

    public void setOnColorListener(ColorChangeListener colorListener){
        this.colorListener = colorListener;
    }

    /**
     * Moves the bar only. state.progress changes only through dispatchProgress.
     */
    public void setSeekBarProgress(int progress){
        seekBar.setProgress(progress);
    }

    /**
     * Reports progress divided by the bar's max as a float; for example, 50 of 100 gives 0.5. A
     * max of 0 gives Infinity or NaN rather than an exception. state.progress is updated even when
     * no listener is set.
     */
    private void dispatchProgress(int progress){
        state.progress = progress;
        if (colorListener != null){
            int seekBarMax = seekBar.getMax();
            colorListener.onProgressChanged((float) progress / seekBarMax);
        }
    }


    private void dispatchColor(int color){
        state.color = color;
        if (colorListener != null){
            colorListener.onColorChanged(color);
        }
    }

    /**
     * Unlike restoreState, this does not scroll. which must be 0 to 9, or the array read throws.
     */
    private void selectColor(int which){
        setSelected(which);
        dispatchColor(colorResIds[which]);
    }

    /**
     * Leaves exactly one swatch selected when which is in range, or none otherwise.
     */
    private void setSelected(int which){
        for (int i = 0; i < colorViews.length; i++){
            if (which == i) {
                ViewCompat2.setSelectedIfChanged(colorViews[i], true);
            } else {
                ViewCompat2.setSelectedIfChanged(colorViews[i], false);
            }
        }
    }

    private void scrollToColor(int which){
        scrollView.adsorbToView(colorViews[which]);
    }

    /**
     * Maps the tapped view's id to its palette index. Ids outside the ten swatches are ignored.
     */
    @Override
    public void onAdsorbClick(View target) {
        int id = target.getId();

        if (id == R.id.color_origin){
            selectColor(0);
        }

        if (id == R.id.color_1){
            selectColor(1);
        }

        if (id == R.id.color_2){
            selectColor(2);
        }

        if (id == R.id.color_3){
            selectColor(3);
        }

        if (id == R.id.color_4){
            selectColor(4);
        }

        if (id == R.id.color_5){
            selectColor(5);
        }

        if (id == R.id.color_6){
            selectColor(6);
        }

        if (id == R.id.color_7){
            selectColor(7);
        }

        if (id == R.id.color_8){
            selectColor(8);
        }

        if (id == R.id.color_9){
            selectColor(9);
        }
    }

    public interface ColorChangeListener{

        void onProgressChanged(float progressPercent);

        void onColorChanged(int color);
    }
}
