/*
 * Builds a menu panel of six LineSeekBar sliders, each inside its own container view, by inflating
 * one layout into itself and caching those views in fields. Callers push values into the sliders
 * with the progress setters, attach change listeners with the listener setters, and show or hide
 * groups of containers. Every method works on the cached fields, so initView must have run first.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class FrameMenuLayout extends BaseMenuLayout {
    private LineSeekBar roundedSeekBar;
    private LineSeekBar edgeSeekBar;
    private LineSeekBar insideSeekBar;
    private LineSeekBar freeFrameSeekBar;
    private LineSeekBar shadowOpacitySeekBar;
    private LineSeekBar shadowStrengthSeekBar;

    /**
     * Visibility changes act on these containers, so the whole container is shown or hidden, not
     * only the slider.
     */
    private View roundedLayout;
    private View edgeLayout;
    private View insideLayout;
    private View freeFrameLayout;
    private View shadowOpacityLayout;
    private View shadowStrengthLayout;
    private ImageView insideImage;

    /**
     * Each constructor calls initView right after the parent constructor, so the fields are filled
     * before a caller can use the new object.
     */
    public FrameMenuLayout(Context context) {
        super(context);
        initView();
    }

    public FrameMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FrameMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void initView() {
        // Passing attachToRoot true makes this view the parent of the inflated content, so the
        // lookups below search its children. findViewById returns null for an id missing from the
        // layout, which would only fail later in the method that uses that field.
        LayoutInflater.from(getContext()).inflate(R.layout.frame_menu_layout, this, true);
        insideImage = (ImageView) findViewById(R.id.inside);
        insideSeekBar = (LineSeekBar) findViewById(R.id.inside_seekbar);
        edgeSeekBar = (LineSeekBar) findViewById(R.id.edge_seekbar);
        roundedSeekBar = (LineSeekBar) findViewById(R.id.rounded_seekbar);
        shadowOpacitySeekBar = (LineSeekBar) findViewById(R.id.shadow_opacity_seekbar);
        shadowStrengthSeekBar = (LineSeekBar) findViewById(R.id.shadow_strength_seekbar);
        freeFrameSeekBar = (LineSeekBar) findViewById(R.id.free_frame_seekbar);

        edgeLayout = findViewById(R.id.edge_seekbar_layout);
        roundedLayout = findViewById(R.id.rounded_seekbar_layout);
        insideLayout = findViewById(R.id.insdie_seekbar_layout);
        shadowOpacityLayout = findViewById(R.id.shadow_opacity_seekbar_layout);
        shadowStrengthLayout = findViewById(R.id.shadow_strength_seekbar_layout);

        freeFrameLayout = findViewById(R.id.free_frame_seekbar_layout);

    }

    /**
     * showEdgeLayouts makes this container visible again, so call this after it when the rounded
     * control must stay hidden.
     */
    public void hideRoundedLayout() {
        roundedLayout.setVisibility(View.GONE);
    }

    /**
     * The progress setters only forward the value to the matching slider, and LineSeekBar decides
     * the accepted range.
     */
    public void setInSideProgress(int progress) {
        insideSeekBar.setProgress(progress);
    }

    public void setEdgeProgress(int progress) {
        edgeSeekBar.setProgress(progress);
    }

    public void setRoundedProgress(int progress) {
        roundedSeekBar.setProgress(progress);
    }

    public void setFreeFrame(int pos) {
        freeFrameSeekBar.setProgress(pos);
    }

    public void setFreeShadowOpacity(int pos) {
        shadowOpacitySeekBar.setProgress(pos);
    }

    public void setFreeShadowStrength(int pos) {
        shadowStrengthSeekBar.setProgress(pos);
    }

    public void setInSideListener(LineSeekBar.SeekChangeListener listener) {
        insideSeekBar.setOnSeekChangeListener(listener);
    }

    public void setEdgeListener(LineSeekBar.SeekChangeListener listener) {
        edgeSeekBar.setOnSeekChangeListener(listener);
    }

    public void setRoundedListener(LineSeekBar.SeekChangeListener listener) {
        roundedSeekBar.setOnSeekChangeListener(listener);
    }

    public void setFreeSeekBar(LineSeekBar.SeekChangeListener listener) {
        freeFrameSeekBar.setOnSeekChangeListener(listener);
    }

    public void setShadowOpacityListener(LineSeekBar.SeekChangeListener listener) {
        shadowOpacitySeekBar.setOnSeekChangeListener(listener);
    }

    public void setShadowStrengthListener(LineSeekBar.SeekChangeListener listener) {
        shadowStrengthSeekBar.setOnSeekChangeListener(listener);
    }

    /**
     * Dims the inside image and slider to half opacity and reveals inside_mask, which is looked up
     * on each call and not cached. Nothing in this class reverses these changes.
     */
    public void setInSideGrey() {
        insideImage.setAlpha(0.5f);
        insideSeekBar.setAlpha(0.5f);
        findViewById(R.id.inside_mask).setVisibility(VISIBLE);
    }

    public void showShadowLayouts() {
        freeFrameLayout.setVisibility(View.VISIBLE);
        shadowOpacityLayout.setVisibility(View.VISIBLE);
        shadowStrengthLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the edge, rounded and inside containers as one group, which undoes an earlier
     * hideRoundedLayout.
     */
    public void showEdgeLayouts() {
        edgeLayout.setVisibility(View.VISIBLE);
        roundedLayout.setVisibility(View.VISIBLE);
        insideLayout.setVisibility(View.VISIBLE);
    }
}
