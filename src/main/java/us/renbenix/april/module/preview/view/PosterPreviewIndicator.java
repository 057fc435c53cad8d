/*
 * Pairs a preview button with a CountNextView for poster selection. Both start disabled and are
 * enabled together by updateButtonsEnabled when the selection holds items. The preview mode
 * decides whether the preview button is visible and whether its click reaches the
 * IndicatorListener; the next button's click reaches the listener whenever one is set, and its
 * badge follows setCountNext.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.preview.model.PreviewSelection;

public class PosterPreviewIndicator extends FractionRelativeLayout implements View.OnClickListener {

    public interface IndicatorListener {
        void onPreviewClick();
        void onNextClick();
    }

    /**
     * Null until setPreviewMode is called; while null, updateVisibility leaves the preview button
     * as it is and preview clicks are ignored.
     */
    private PreviewMode previewMode;

    private TextView previewButton;
    private CountNextView nextButton;

    private IndicatorListener listener;

    public PosterPreviewIndicator(Context context) {
        super(context);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        bindClicks();
    }

    public void setOnIndicatorListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
        updateVisibility();
    }

    public void updateButtonsEnabled(PreviewSelection previewData) {
        // A null selection counts as empty, so both buttons stay disabled.
        boolean enabled = previewData != null && !previewData.isEmpty();

        previewButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    public void updateVisibility() {
        // Only SELECT and PREVIEW are handled; any other value, including null, leaves visibility
        // unchanged.
        if(previewMode == PreviewMode.SELECT) {
            previewButton.setVisibility(VISIBLE);
        } else if(previewMode == PreviewMode.PREVIEW) {
            previewButton.setVisibility(INVISIBLE);
        }
    }

    public void setCountNext(int count) {
        nextButton.setCount(count);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.poster_indicator_preview) {
            onPreviewClicked();
        } else if(id == R.id.poster_indicator_next) {
            onNextClicked();
        }
    }

    private void onPreviewClicked() {
        if(previewMode == PreviewMode.SELECT && listener != null) {
            listener.onPreviewClick();
        }
    }

    private void onNextClicked() {
        if(listener != null) {
            listener.onNextClick();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_poster_indicator, this);
        previewButton = ScreenUtil.findView(this, R.id.poster_indicator_preview);
        nextButton = ScreenUtil.findView(this, R.id.poster_indicator_next);
        // Disabled until updateButtonsEnabled sees a non-empty selection.
        previewButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    private void bindClicks() {
        previewButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
}
