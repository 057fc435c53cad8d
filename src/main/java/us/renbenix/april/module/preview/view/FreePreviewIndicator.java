/*
 * Switches between a title and a horizontally snapping strip of layout templates, and turns a tap
 * on a template into a layout choice. The template selected at start comes from PreviewProducer's
 * current layout type, and once, after the first layout pass, the strip snaps to it. Taps arrive
 * through onAdsorbClick, which moves the selected flag, shows a short toast with the layout type's
 * value and reports the type to the LayoutSelectListener. State changes either cross-fade the two
 * views or set their visibility at once.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker.LayoutType;
import us.renbenix.april.module.preview.model.PreviewProducer;
import us.renbenix.common.log.Logger;

public class FreePreviewIndicator extends FractionRelativeLayout implements AdsorbHorizontalScrollView.HorizontalAdsorbClickListener {

    public static enum IndicatorState {
        TITLE,
        TEMPLATE
    }

    public interface LayoutSelectListener {
        void onLayoutSelected(LayoutType layoutType);
    }

    AdsorbHorizontalScrollView templateScroll;
    TextView titleView;
    View selectedView;

    /**
     * Optional; onLayoutChosen checks it for null before calling.
     */
    LayoutSelectListener listener;
    /**
     * Null until initState sets TITLE, so that first call is never cut short by the equality
     * check.
     */
    IndicatorState state;

    /**
     * The most recent tip toast, kept so it can be cancelled before the next one is created.
     */
    PreviewToast tipToast;

    public FreePreviewIndicator(Context context) {
        super(context);
    }

    public FreePreviewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreePreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        initState();
    }

    public void setOnIndicatorListener(LayoutSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorState(IndicatorState state) {
        setIndicatorState(state, true);
    }

    public void setIndicatorState(IndicatorState state, boolean animate) {
        if(this.state == state) {
            Logger.log("FreePreviewIndicator :setIndicatorState: state is sample");
            return;
        }

        // TITLE shows the title and hides the template strip; TEMPLATE does the reverse.
        View first = state == IndicatorState.TITLE ? titleView : templateScroll;
        View second = state == IndicatorState.TITLE ? templateScroll : titleView;

        if(!animate) {
            first.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            second.setVisibility(View.INVISIBLE);
        } else {
            AnimationHelper.showFade(getContext(), first);
            AnimationHelper.hideFade(getContext(), second);
        }

        this.state = state;
    }

    @Override
    public void onAdsorbClick(View v) {
        // Tapping the template that is already selected does nothing: no reselection, no toast and
        // no listener call.
        if(selectedView != null && selectedView.equals(v)) {
            return;
        }

        setIndicatorState(v);
        dispatchLayoutType(v);
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_free_indicator, this);
        titleView = ScreenUtil.findView(this, R.id.preview_indicator_title);
        templateScroll = ScreenUtil.findView(this, R.id.preview_indicator_container);

        // Maps the producer's layout type to the matching template view; any other type leaves
        // selectedView null.
        if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_RECOMMENDED) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_recommended);
        } else if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_1_1) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_1_1);
        } else if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_4_3) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_4_3);
        } else if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_3_4) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_3_4);
        } else if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_16_9) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_16_9);
        } else if(PreviewProducer.getLayoutType() == LayoutType.TEMPLATE_9_16) {
            selectedView = ScreenUtil.findView(this, R.id.preview_indicator_9_16);
        }

        // Deferred to the global layout pass because children only have positions after layout;
        // the listener removes itself, so the snap happens once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(selectedView != null) {
                    templateScroll.adsorbToView(selectedView);
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initState() {
        // animate is false so the starting state is applied instantly, with no fade when the view
        // is created.
        setIndicatorState(IndicatorState.TITLE, false);
        selectedView.setSelected(true);
        templateScroll.setOnAdsorbClickListener(this);
    }

    /**
     * Moves the selected flag from the old view to v; onAdsorbClick has already ruled out v being
     * the current selection.
     */
    private void setIndicatorState(View v) {
        v.setSelected(true);
        selectedView.setSelected(false);

        selectedView = v;
    }

    private void dispatchLayoutType(View v) {
        // Reverse of the mapping in initViews, from view id back to layout type; ids outside the
        // six produce no toast and no callback.
        int id = v.getId();
        if(id == R.id.preview_indicator_recommended) {
            onLayoutChosen(LayoutType.TEMPLATE_RECOMMENDED);
        } else if(id == R.id.preview_indicator_1_1) {
            onLayoutChosen(LayoutType.TEMPLATE_1_1);
        } else if(id == R.id.preview_indicator_4_3) {
            onLayoutChosen(LayoutType.TEMPLATE_4_3);
        } else if(id == R.id.preview_indicator_3_4) {
            onLayoutChosen(LayoutType.TEMPLATE_3_4);
        } else if(id == R.id.preview_indicator_16_9) {
            onLayoutChosen(LayoutType.TEMPLATE_16_9);
        } else if(id == R.id.preview_indicator_9_16) {
            onLayoutChosen(LayoutType.TEMPLATE_9_16);
        }
    }

    private void onLayoutChosen(LayoutType layoutType) {
        // A layout type with an empty value shows no toast but is still reported to the listener.
        if(!TextUtils.isEmpty(layoutType.getValue())) {
            if(tipToast != null) {
                tipToast.cancel();
            }

            tipToast = PreviewToast.createToast(getContext(), layoutType.getValue(), Toast.LENGTH_SHORT);
            tipToast.show();
        }

        if(listener != null) {
            listener.onLayoutSelected(layoutType);
        }
    }
}
