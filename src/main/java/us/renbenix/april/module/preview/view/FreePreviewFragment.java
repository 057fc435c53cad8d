/*
 * A free-layout preview page built from a gallery, a toolbar, a layout indicator and a preview
 * view. setupViews creates the presenter and registers this page as its callback. It then binds a
 * PreviewPageController to the root view. The presenter pushes results through showItem and
 * showItemAt, which forward them to the controller and switch the indicator. Choosing a layout in
 * the indicator updates the presenter's type and refreshes the preview. openPreview packs the
 * presenter's jigsaw data and the view geometry into a PreviewState2 and starts EditModuleView.
 * The gallery is resumed and paused with the page, and onStop clears the preview bitmap cache.
 */
package us.renbenix.april.module.preview.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.ModuleCleaner;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.gallery.view.PreviewGalleryView;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.PreviewState2;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewResult;
import us.renbenix.april.module.preview.presenter.PreviewPresenter;
import us.renbenix.april.module.preview.presenter.PreviewPresenterImpl;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.common.log.Logger;

public class FreePreviewFragment extends BasePage implements View.OnClickListener,
        FreePreviewIndicator.LayoutSelectListener, FreePreviewContract {
    private PreviewGalleryView galleryView;
    private PreviewToolbar previewToolbar;
    private FreePreviewIndicator indicator;
    private FreePreviewView previewView;

    /**
     * Both are created in setupViews during onCreateView, so calls that arrive before then find
     * them null.
     */
    private PreviewPageController controller;
    private PreviewPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             PageParams params) {
        View view = inflater.inflate(R.layout.preview_free_layout, container, false);
        // initViews must run first because setupViews uses the toolbar, indicator and gallery
        // fields that it assigns.
        initViews(view);
        setupViews(view, params);
        return view;
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        // In RTL the controller root is hidden on show and collapsed on stop. Otherwise it is
        // shown and expanded.
        if (RtlCompat.isRtl()) {
            controller.hideRoot();
        } else {
            controller.showRoot();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // Paired with pause in onPause, so the gallery runs only while the page is visible.
        galleryView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        galleryView.pause();
    }

    @Override
    public void onStop() {
        controller.hideStub();
        if (RtlCompat.isRtl()) {
            controller.collapseRoot();
        } else {
            controller.expandRoot();
        }
        // This is a static clear, so bitmaps held in PreviewBitmapCache are dropped each time the
        // page stops.
        PreviewBitmapCache.clearCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void release() {
        // The presenter is told it is done before the gallery is released and the module observers
        // are cleared.
        presenter.onDone();
        galleryView.release();
        ModuleCleaner.clearObservers();
    }

    //--------------------------------
    // interface
    //--------------------------------

    @Override
    public boolean onBackPressed() {
        // Returns whether this page is topmost and does nothing else.
        return isTopPage();
    }

    @Override
    public void showItem(PreviewResult result) {
        controller.showItem(result);

        // An empty result puts the indicator in its TITLE state and any other result in TEMPLATE.
        // showItemAt follows the same rule.
        final FreePreviewIndicator.IndicatorState state = result.isEmpty() ?
                FreePreviewIndicator.IndicatorState.TITLE : FreePreviewIndicator.IndicatorState.TEMPLATE;
        indicator.setIndicatorState(state);
    }

    @Override
    public void showItemAt(int pos, PreviewResult result) {
        controller.showItemAt(pos, result);

        final FreePreviewIndicator.IndicatorState state = result.isEmpty() ?
                FreePreviewIndicator.IndicatorState.TITLE : FreePreviewIndicator.IndicatorState.TEMPLATE;
        indicator.setIndicatorState(state);
    }

    @Override
    public void setNavigationIconRes(final int resId) {
        previewToolbar.setNavigationIcon(resId);
    }

    @Override
    public void onLayoutSelected(final LayoutDataMaker.LayoutType type) {
        Logger.info("FreePreviewModule :onTemplate: template = " + type);
        // The presenter gets the new type first, and then the controller refreshes the preview.
        presenter.setLayoutType(type);
        controller.refreshPreview();
    }

    public void reloadTemplates() {
        // Reloading templates simply delegates to the presenter's undo.
        presenter.undo();
    }

    /**
     * 一入口:  点击某张图片，跳转到图片编辑界面
     */
    public void openPreview(final PreviewLiveAdapter adapter,
                            final View animationView,
                            final View mainView,
                            final int index) {
        // 设置基础参数，注入PreviewState中
        LayoutDataMaker.LayoutType layoutType = presenter.getLayoutType();
        // animationView 相对于 previewRect 的大小
        Rect previewRect = new Rect(0, 0, mainView.getWidth(), mainView.getHeight());
        Rect globalVisibleRect = ViewCompat2.getGlobalVisibleRect(animationView);
        // viewRect is animationView's bounds in its parent's coordinates, moved down by its global
        // visible top. previewRect, sized like mainView, is then centered on it. Example: mainView
        // 1080x1920, view bounds (100,50,300,250), global top 400 gives viewRect (100,450,300,650)
        // with center (200,550). previewRect is shifted by (-340,-410) to (-340,-410,740,1510).
        Rect viewRect = new Rect(animationView.getLeft(),
                animationView.getTop(),
                animationView.getRight(),
                animationView.getBottom());
        int topMargin = globalVisibleRect.top;
        viewRect.offset(0, topMargin);
        previewRect.offset(viewRect.centerX() - previewRect.centerX(), viewRect.centerY() - previewRect.centerY());

        // 设置复杂参数，注入PreviewState中
        try {
            List<JigsawData> jigsawDataList = presenter.getJigsawList();
            // index must be valid for the jigsaw list. Any exception in this block ends
            // openPreview without opening the editor.
            JigsawData jigsawData = jigsawDataList.get(index);
            // The two-element size array from PreviewSizes feeds ImageSize in order for the bitmap
            // request.
            int[] size = PreviewSizes.getTemplateSize(jigsawData.getWidth(), jigsawData.getHeight());
            ImageSize imageSize = new ImageSize(size[0], size[1]);
            Bitmap bitmap = new PreviewBitmapCache(getActivity()).getPhotoBitmap(imageSize, jigsawData);
            // The state bundles everything the edit page gets, and jumpToEdit passes it under the
            // key "key_free_preview_to_edit".
            PreviewState2 previewState = new PreviewState2();
            previewState.setIndex(index);
            previewState.setLayoutType(layoutType);
            previewState.setRect(previewRect);
            previewState.setView(animationView);
            previewState.setBitmap(bitmap);
            previewState.setJigsawData(jigsawData);
            previewState.setJigsawDataList(jigsawDataList);
            previewState.setAdapter(adapter);

            jumpToEdit(previewState);
        } catch (Exception e) {
        }
    }

    public void jumpToEdit(final PreviewState2 previewState) {
        // The editor is started only when this page is topmost.
        if (isTopPage()) {
            PageParams params = new PageParams();
            params.put("key_free_preview_to_edit", previewState);
            EditModuleView page = new EditModuleView();
            getNavigator().startPage(page, params);
        }
    }

    //--------------------------------
    // private
    //--------------------------------
    private void initViews(final View rootView) {
        galleryView = ScreenUtil.findView(rootView, R.id.preview_gallery);
        // The toolbar is looked up inside galleryView rather than the root, so it must live in the
        // gallery's hierarchy.
        previewToolbar = ScreenUtil.findView(galleryView, R.id.preview_toolbar);
        indicator = ScreenUtil.findView(rootView, R.id.preview_indicator);
        previewView = ScreenUtil.findView(rootView, R.id.preview_preview);
    }

    private void setupViews(final View rootView, final PageParams params) {
        /* 图片展示、操作 ， 图片相关数据属性 */
        presenter = new PreviewPresenterImpl(getActivity());
        /* 视图相关:  回调表示视图 变化 */
        presenter.onItem(this);

        /* 对控制器事件监听 */
        controller = new PreviewPageController(this);
        controller.bindViews(rootView, params);

        previewToolbar.setNavigationOnClickListener(this);
        indicator.setOnIndicatorListener(this);

        // The limit of 9 is set after initView and before initListener.
        galleryView.initView();
        galleryView.setLimitSize(9);
        galleryView.initListener();
        // The preview view's height uses the same PreviewSizes value that PreviewToast adds to its
        // bottom offset.
        ViewCompat2.setLayoutParamsHeight(previewView, PreviewSizes.getQuarterWidth());
    }

    @Override
    public void onClick(final View v) {
        // With no jigsaw data, the navigation click goes back if a navigator exists. Otherwise it
        // asks the presenter to refresh photos.
        if (CollectionTools.isEmpty(presenter.getJigsawList())) {
            if (getNavigator() != null) {
                getNavigator().goBack();
            }
        } else {
            presenter.refreshPhotos();
        }
    }
}
