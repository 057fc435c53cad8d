/*
 * Wraps a LineSeekBar with a text label showing its current value and names menu_scroller_layout
 * as its layout. Events from the bar pass through internalSeekListener, which updates the label
 * and forwards progress changes and seek stops to the listener set by the caller; seek starts are
 * only logged. setSeekBarValue moves the bar from code without reporting the change to that
 * listener.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.appbase.widget.LineSeekBar.SeekChangeListener;
import us.renbenix.april.module.R;
import us.renbenix.common.log.Logger;

public class ScrollerMenuLayout extends AnimatorMenuLayout {
    private TextView valueText;
    private LineSeekBar seekBar;
    private SeekChangeListener seekChangeListener;
    private View bottomLayout;

    public ScrollerMenuLayout(Context context) {
        super(context);
    }

    public ScrollerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.menu_scroller_layout;
    }

    @Override
    public View getBottomLayout() {
        return bottomLayout;
    }

    @Override
    protected void initViews() {
        // The label, bar and bottom area are looked up inside contentView, and from here on the
        // bar reports to internalSeekListener.
        super.initViews();
        valueText = (TextView) contentView.findViewById(R.id.seekbar_value);
        seekBar = (LineSeekBar) contentView.findViewById(R.id.seekbar);
        bottomLayout = contentView.findViewById(R.id.seekbar_layout);
        seekBar.setOnSeekChangeListener(internalSeekListener);
    }

    private SeekChangeListener internalSeekListener = new SeekChangeListener() {
        @Override
        public void onSeekStart() {
            Logger.debug("LineSeekBar :onSeekDown: progress = ");
        }

        @Override
        public void onProgressChanged(int progress) {
            // The label is updated before forwarding, so the outer listener runs with the label
            // already showing this progress.
            setSeekBarProgress(progress);
            if (seekChangeListener != null) {
                seekChangeListener.onProgressChanged(progress);
            }
            Logger.debug("LineSeekBar :onSeekChanged: progress = " + progress);
        }

        @Override
        public void onSeekStop(int progress) {
            if (seekChangeListener != null) {
                seekChangeListener.onSeekStop(progress);
            }
            Logger.debug("LineSeekBar :onSeekUp: progress = " + progress);
        }
    };

    private int maxValue;

    public void setOnSeekChangeListener(SeekChangeListener l) {
        this.seekChangeListener = l;
    }

    /**
     * Changes only the label text, not the bar position; a label not yet found is skipped.
     */
    public void setSeekBarProgress(int progress) {
        if (valueText != null) {
            valueText.setText(String.format("%d", progress));
        }
    }

    public void setSeekBarValue(int value) {
        // Uses 100 as the maximum.
        setSeekBarValue(value, 100);
    }

    public void setSeekBarValue(int value, int maxValue) {
        if (seekBar != null) {
            this.maxValue = maxValue;
            // Detach the listener so that setting the value programmatically is not reported as a user change.
            seekBar.setOnSeekChangeListener(null);
            seekBar.setProgress(value);
            seekBar.setOnSeekChangeListener(internalSeekListener);
        }
        // The label is updated even when the bar has not been found yet.
        setSeekBarProgress(value);
    }
}
