/*
 * Coordinates the poster preview screen between two modes: SELECT shows the gallery and hides the
 * pager, and PREVIEW does the reverse. setupViews must run first; it finds each child view,
 * registers this object as listener for the toolbars, indicator, pager and preview strip, and
 * enters SELECT without animation. Strip clicks, pager page changes and adapter selections look up
 * a PreviewSelection from previewView and keep previewView and the pager on the same position.
 * Back and navigation actions return to SELECT, and selected or deleted URIs are dropped from
 * ImageCacheManager.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.gallery.view.widget.PosterToolbar;
import us.renbenix.april.module.preview.adapter.PosterPreviewAdapter;
import us.renbenix.april.module.preview.model.PreviewFlags;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.preview.model.PreviewSelection;

public class PosterPreviewPresenter implements PosterPreviewAdapter.PosterActionListener,
        PosterPagerView.PagerListener,
        PosterPreviewIndicator.IndicatorListener {
    /**
     * View fields stay null until setupViews; the two toolbars are looked up inside the gallery
     * and pager views.
     */
    View rootView;
    PosterGalleryView galleryView;
    PosterToolbar toolbar;
    PosterPagerView pagerView;
    Toolbar pagerToolbar;
    PosterPreviewIndicator indicator;
    PosterPreviewView previewView;

    PosterPreviewFragment fragment;
    Context context;
    /**
     * Null until the first switchMode, so the initial SELECT switch always applies.
     */
    PreviewMode mode;

    /**
     * Gallery toolbar navigation closes the whole page.
     */
    private View.OnClickListener galleryNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragment.finish();
        }
    };

    /**
     * Pager toolbar navigation only leaves PREVIEW and keeps the page open.
     */
    private View.OnClickListener pagerNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchMode(PreviewMode.SELECT);
        }
    };

    public PosterPreviewPresenter(PosterPreviewFragment fragment) {
        // The context is the fragment's activity at construction time and is used for every slide
        // animation.
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    public void setupViews(View rootView, PageParams params) {
        this.rootView = ScreenUtil.findView(rootView, R.id.poster_root);
        this.galleryView = ScreenUtil.findView(rootView, R.id.poster_gallery);
        this.toolbar = ScreenUtil.findView(galleryView, R.id.poster_toolbar);
        this.pagerView = ScreenUtil.findView(rootView, R.id.poster_pager);
        this.pagerToolbar = ScreenUtil.findView(pagerView, R.id.poster_pager_toolbar);
        this.indicator = ScreenUtil.findView(rootView, R.id.poster_indicator);
        this.previewView = ScreenUtil.findView(rootView, R.id.poster_preview);

        toolbar.setNavigationOnClickListener(galleryNavListener);
        pagerToolbar.setNavigationOnClickListener(pagerNavListener);
        indicator.setOnIndicatorListener(this);
        pagerView.setOnPageChangeListener(this);
        previewView.setOnItemClickListener(this);

        switchMode(PreviewMode.SELECT, false);
    }

    public void showRoot() {
        // showRoot and hideRoot slide rootView in from opposite sides; showOverlay and hideOverlay
        // slide it out, left and right respectively.
        AnimationHelper.showSlideLeft(context, rootView);
    }

    public void hideRoot() {
        AnimationHelper.showSlideRight(context, rootView);
    }

    public void showOverlay() {
        AnimationHelper.hideSlideLeft(context, rootView);
    }

    public void hideOverlay() {
        AnimationHelper.hideSlideRight(context, rootView);
    }

    public void setData(PreviewSelection data) {
        // One selection feeds the indicator's button state, the preview strip and the pager, and
        // both views are refreshed after their source is set.
        indicator.updateButtonsEnabled(data);
        previewView.setPreviewSource(data);
        previewView.notifySourceChanged();
        pagerView.setPreviewSource(data);
        pagerView.refresh();
    }

    public void setCountNext(int count) {
        indicator.setCountNext(count);
    }

    public void setMenuVisibility(int visibility) {
        toolbar.setMenuVisibility(visibility);
    }

    @Override
    public void onPreviewClick() {
        // A position of -1 means no current item, so the pager keeps its page, but PREVIEW is
        // entered anyway.
        int current = previewView.getCurrentPos();
        if (current > -1) {
            pagerView.jumpToPage(current);
        }
        switchMode(PreviewMode.PREVIEW);
    }

    @Override
    public void onNextClick() {
        fragment.onEditClick();
    }

    private void switchMode(PreviewMode newMode) {
        switchMode(newMode, true);
    }

    private void switchMode(PreviewMode newMode, boolean animate) {
        // Repeating the current mode is a no-op, so repeated back or click events do not replay
        // the animations.
        if (newMode == mode) return;
        this.mode = newMode;
        indicator.setPreviewMode(mode);
        previewView.setPreviewMode(mode);
        if (mode == PreviewMode.SELECT) {
            if (animate) {
                AnimationHelper.showSlideTop(context, galleryView);
                AnimationHelper.showSlideBottom(context, pagerView);
            } else {
                // Without animation the visibility is set directly, and INVISIBLE keeps the hidden
                // view laid out.
                galleryView.setVisibility(View.VISIBLE);
                pagerView.setVisibility(View.INVISIBLE);
            }
        }
        if (mode == PreviewMode.PREVIEW) {
            if (animate) {
                AnimationHelper.showSlideTop(context, pagerView);
                AnimationHelper.showSlideBottom(context, galleryView);
            } else {
                pagerView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean handleBack() {
        // Consumes back only in PREVIEW; in SELECT the false result lets the page handle it.
        if (mode == PreviewMode.PREVIEW) {
            switchMode(PreviewMode.SELECT);
            return true;
        }
        return false;
    }

    // @ Indicator.IndicatorListener
    @Override
    public void onUriSelected(Uri uri) {
        // Selecting a URI evicts it from the shared image cache, as deleting one does.
        ImageCacheManager.getInstance().removeUri(uri);
    }

    // @ PosterPagerView.PagerListener
    @Override
    public void onPageChanged(int position) {
        // The page position is tagged through PreviewFlags.withTypeBits before lookup, the same
        // way onOtherItemClick and onItemSelect address previewView.
        int where = PreviewFlags.withTypeBits(position, Integer.MIN_VALUE);
        PreviewSelection item = previewView.getPosterAt(where);
        previewView.setPreviewSource(item);
        previewView.notifySourceChanged();
    }

    @Override
    public void onSingleItem() {
        switchMode(PreviewMode.SELECT);
    }

    @Override
    public void onItemDelete(Uri uri) {
        ImageCacheManager.getInstance().removeUri(uri);
    }

    // @ PosterPreviewView
    @Override
    public void onCurrentItemClick(int current) {
        // Tapping the item already shown returns to SELECT.
        switchMode(PreviewMode.SELECT);
    }

    @Override
    public void onOtherItemClick(int current) {
        int where = PreviewFlags.withTypeBits(current, Integer.MIN_VALUE);
        PreviewSelection item = previewView.getPosterAt(where);
        // The pager scrolls smoothly to the tapped item, then the strip takes that item as its
        // source.
        pagerView.smoothScrollToPage(current);
        previewView.setPreviewSource(item);
        previewView.notifySourceChanged();
    }

    // @ PosterPreviewAdapter
    @Override
    public void onItemSelect(int current) {
        int where = PreviewFlags.withTypeBits(current, Integer.MIN_VALUE);
        PreviewSelection item = previewView.getPosterAt(where);
        // The pager is positioned before the mode switch so PREVIEW opens on the chosen page.
        pagerView.jumpToPage(current);
        previewView.setPreviewSource(item);
        switchMode(PreviewMode.PREVIEW);
    }
}
