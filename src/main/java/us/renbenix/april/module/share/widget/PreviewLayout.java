/*
 * A vertical preview screen whose event area, toolbar and toolbar navigation icon all route taps
 * to one handler that reports the preview as closed. It uses a single optional listener, which
 * notifyListener can also fire without a tap. The back icon is a state drawable: one image while
 * pressed and enabled, a white-tinted image otherwise.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;

/**
 *
 * 预览
 */
public class PreviewLayout extends LinearLayout implements View.OnClickListener {

    private View eventView;
    private Toolbar toolbar;

    private PreviewListener listener;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_preview, this);
        setOrientation(VERTICAL);

        // Taps on this area go to onClick, so tapping it closes the preview.
        eventView = (View) ScreenUtil.findView(this, R.id.share_preview_event);
        eventView.setOnClickListener(this);

        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty set, which matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                ScreenUtil.getInstance().getDrawable(R.drawable.common_back_btn_click));
        stateListDrawable.addState(new int[]{},
                ScreenUtil.getInstance().getTintedDrawable(R.drawable.common_back_btn_normal, Color.WHITE));

        toolbar = (Toolbar) ScreenUtil.findView(this, R.id.share_preview_toolbar);
        toolbar.setNavigationIcon(stateListDrawable);
        toolbar.setTitleTextColor(Color.WHITE);
        // Both the bar itself and its navigation icon call onClick, so a tap anywhere on the
        // toolbar closes the preview.
        toolbar.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    public void setOnPreviewListener(PreviewListener previewListener) {
        listener = previewListener;
    }

    /**
     * The clicked view is ignored; with no listener set, taps do nothing.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onPreviewClosed();
        }
    }

    /**
     * Fires the same close callback as a tap, for code that closes the preview without a click.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onPreviewClosed();
        }
    }

    public interface PreviewListener {
        void onPreviewClosed();
    }

}
