/*
 * Hosts the poster photo selection page: it inflates the layout, may overlay a splash transition,
 * then builds a summary presenter and a PosterPreviewPresenter that owns the toolbar, pager,
 * indicator and mode switching. Lifecycle callbacks drive slide animations through that presenter,
 * mirrored for right-to-left layouts, and pause or resume the gallery. The photo limit comes from
 * the poster tag of the product passed in page params, capped at four, and is applied to both the
 * gallery and the preview strip. Contract calls from the summary presenter are forwarded to the
 * poster presenter.
 */
package us.renbenix.april.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.PosterEditModuleView;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.poster.ProductItemWrapper;
import us.renbenix.april.module.preview.PosterItemArgs;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.preview.presenter.PreviewSummaryPresenter;
import us.renbenix.april.module.preview.presenter.PreviewSummaryPresenterImpl;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGPosterTag;

/**
 * 照片选择页
 */
public class PosterPreviewFragment extends BasePage implements PosterPreviewContract {
    private PosterGalleryView galleryView;
    private PosterPreviewView previewView;

    /**
     * Receives this page through onItem and is closed with onDone in release.
     */
    private PreviewSummaryPresenter presenter;
    /**
     * Owns view wiring and the SELECT/PREVIEW mode; it is created in setupPresenter, so the
     * lifecycle calls below assume onCreateView has already run.
     */
    private PosterPreviewPresenter posterPresenter;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final PageParams params) {
        // The root is inflated detached, while a splash transition may be added to the container
        // directly.
        View rootView = inflater.inflate(R.layout.preview_poster_layout, container, false);
        showSplashTransition(rootView, container);
        // initViews must run before setupPresenter, which uses galleryView and previewView.
        initViews(rootView);
        setupPresenter(rootView, params);
        return rootView;
    }

    @Override
    public void onWillAdd() {
        super.onWillAdd();
        // Only with page params does the root slide on add: right-to-left layouts use showRoot and
        // others hideRoot, the mirror of onWillShow.
        if (getParams() != null) {
            if (RtlCompat.isRtl()) {
                posterPresenter.showRoot();
            } else {
                posterPresenter.hideRoot();
            }
        }
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        if (RtlCompat.isRtl()) {
            posterPresenter.hideRoot();
        } else {
            posterPresenter.showRoot();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        galleryView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        galleryView.pause();
    }

    @Override
    public void onStop() {
        // The slide direction is mirrored for right-to-left layouts, and the shared bitmap cache
        // is then cleared as the page stops.
        if (RtlCompat.isRtl()) {
            posterPresenter.hideOverlay();
        } else {
            posterPresenter.showOverlay();
        }
        PreviewBitmapCache.clearCache();
    }

    @Override
    public boolean handleBack() {
        // True only when the presenter was in PREVIEW mode and went back to SELECT; otherwise back
        // handling falls through.
        return posterPresenter.handleBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // As in onWillAdd, the overlay slide runs only when the page has params.
        if (getParams() != null) {
            if (RtlCompat.isRtl()) {
                posterPresenter.showOverlay();
            } else {
                posterPresenter.hideOverlay();
            }
        }
    }

    @Override
    public void release() {
        // Closes the summary presenter before releasing the gallery.
        presenter.onDone();
        galleryView.release();
    }

    //--------------------------------
    // interface
    //--------------------------------
    @Override
    public boolean canGoBack() {
        return isTopPage();
    }

    @Override
    public void setNextCount(final int count) {
        posterPresenter.setCountNext(count);
    }

    @Override
    public void setNavigationIconRes(final int resId) {
        // The resource id is forwarded as-is to the toolbar's setMenuVisibility.
        posterPresenter.setMenuVisibility(resId);
    }

    @Override
    public void setData(PreviewSelection data) {
        posterPresenter.setData(data);
    }

    @Override
    public void openEdit() {
        // Replaces this page with an editor that gets no params, unlike onEditClick, which pushes
        // the editor on top.
        PosterEditModuleView poster = new PosterEditModuleView();
        getNavigator().replacePage(poster, null);
    }

    //--------------------------------
    // jumpTo
    //--------------------------------

    public void onEditClick() {
        // Reached from the presenter's next action and does nothing unless this is the top page.
        // With product args the editor receives them under key_poster_preview_to_edit; otherwise
        // it starts with no params.
        if (isTopPage()) {
            PosterItemArgs itemArgs = getPreviewArgs();

            if (itemArgs != null) {
                PageParams params = new PageParams();
                params.put("key_poster_preview_to_edit", itemArgs);
                PosterEditModuleView posterEdit = new PosterEditModuleView();
                getNavigator().startPage(posterEdit, params);
            } else {
                PosterEditModuleView posterEdit = new PosterEditModuleView();
                getNavigator().startPage(posterEdit, null);
            }
        }
    }

    //--------------------------------
    // args
    //--------------------------------
    protected int getMaxCount() {
        // Photo limit: 4 when params, the wrapper, its item or the poster tag is missing, else the
        // tag's maxCount capped at 4; for example maxCount 9 gives 4 and maxCount 2 gives 2.
        PageParams params = getParams();
        if (params == null
                || !params.contains("key_poster_to_preview")) {
            return 4;
        }
        ProductItemWrapper wrapper =
                (ProductItemWrapper) params.get("key_poster_to_preview");
        if (wrapper == null || wrapper.item == null) {
            return 4;
        }
        PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(wrapper.item.pid);
        if (tag == null) {
            return 4;
        }
        return Math.min(tag.maxCount, 4);
    }

    public PosterItemArgs getPreviewArgs() {
        // Returns null without params or wrapper; a wrapper whose item is null still yields args,
        // with a null item.
        PageParams params = getParams();
        if (params == null
                || !params.contains("key_poster_to_preview")) {
            return null;
        }
        ProductItemWrapper wrapper =
                (ProductItemWrapper) params.get("key_poster_to_preview");
        if (wrapper == null) {
            return null;
        }
        PosterItemArgs itemArgs = new PosterItemArgs();
        itemArgs.item = wrapper.item;
        return itemArgs;
    }

    //--------------------------------
    // private
    //--------------------------------
    protected void showSplashTransition(View view, ViewGroup container) {
        // Only for poster actions from IntentManager: the root is made fully transparent and a
        // transition layout is added to the container, the progress variant when IntentManager is
        // enabled.
        if (IntentManager.getInstance().isPosterAction()) {
            view.setAlpha(0);
            View transition = null;
            if (!IntentManager.getInstance().isEnabled()) {
                transition = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_spalsh_transition, null);
            } else { // 进度动画
                transition = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_splash_transition_progress, null);
            }
            container.addView(transition);
        }
    }

    private void initViews(final View rootView) {
        galleryView = ScreenUtil.findView(rootView, R.id.poster_gallery);
        previewView = ScreenUtil.findView(rootView, R.id.poster_preview);
    }

    private void setupPresenter(final View rootView, final PageParams params) {
        // maxCount is read from the page's own params, and the same value limits both the gallery
        // and the preview strip so their capacities agree.
        int maxCount = getMaxCount();

        presenter = new PreviewSummaryPresenterImpl(getActivity());
        presenter.onItem(this);

        posterPresenter = new PosterPreviewPresenter(this);
        posterPresenter.setupViews(rootView, params);

        // The gallery is initialized, limited, then given listeners, in that order.
        galleryView.initView();
        galleryView.setLimitSize(maxCount);
        galleryView.initListener();

        // The preview strip height is set to the third-of-width size from PreviewSizes.
        ViewCompat2.setLayoutParamsHeight(previewView, PreviewSizes.getThirdWidth());
        previewView.setLimitSize(maxCount);
    }
}
