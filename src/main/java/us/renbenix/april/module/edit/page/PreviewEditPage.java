/*
 * Edit page entered from a preview. It reads a PreviewState2 passed under
 * "key_free_preview_to_edit" and wraps it in a PreviewLayoutHelper, which supplies item sizes,
 * menu data, table contents, a preview bitmap and the source and target rectangles for
 * transitions. Its parameter hooks hide the buttons this data cannot use and provide the layout
 * and metro menus. animateIn flies the preview bitmap from its content rect to the centre while
 * filling the table. animateOut flies the table image back and applies it to the preview. Every
 * other method reads templateTools, so onReceiveParams, which base initView calls first, must
 * succeed.
 */
package us.renbenix.april.module.edit.page;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.Locale;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimatorTools;
import us.renbenix.april.appbase.util.LayoutConfig;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.mark.EditPrefs;
import us.renbenix.april.module.edit.tools.PreviewLayoutHelper;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.menu.JigsawLayoutMenu;
import us.renbenix.april.module.jigsaw.menu.JigsawMetroMenu;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.PreviewState2;
import us.renbenix.april.module.util.LayoutParamsFactory;

public class PreviewEditPage extends EditPage {

    protected PreviewLayoutHelper templateTools;
    protected int layoutWidth;
    protected int layoutHeight;

    public PreviewEditPage(EditModuleView container) {
        super(container);
    }

    /**
     * The hints are inflated only if their preferences are not yet set. The drag hint starts
     * hidden until onToggle(true) finds at least two photos; the select hint starts visible.
     */
    @Override
    public void initView(View rootView, PageParams params) {
        super.initView(rootView, params);

        if (!EditPrefs.isDragPhotoToast(context)) {
            toastDrag.inflate();
            toastDrag.setVisibility(View.INVISIBLE);
        }

        if (!EditPrefs.isClickPhotoToast(context)) {
            toastSelect.inflate();
            toastSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveParams(PageParams params) {
        // The params must hold a PreviewState2 under this key, or the cast fails.
        PreviewState2 previewState = (PreviewState2) params.get("key_free_preview_to_edit");
        templateTools = new PreviewLayoutHelper(previewState);
        templateTools.setContext(context);
    }

    @Override
    protected void updateTextMenu(PageParams params) {
        super.updateTextMenu(params);
        PreviewState2 previewState = (PreviewState2) params.get("key_free_preview_to_edit");
        JigsawData jigsawData = previewState.getJigsawData();

        int photoCount = JigsawDataHelper.countPhotoItems(jigsawData);
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            if (photoCount == 9) {
                metroView.setVisibility(View.GONE);
            } else {
                if (jigsawData.getRelativeTemplateName() == null
                        && JigsawDataHelper.findMetroItem(jigsawData) == null) {
                    metroView.setVisibility(View.GONE);
                }
            }

            boolean isHorizontalTemplate = LayoutDataMaker.LayoutType.isSpecialTemplate(jigsawData.getWidth());
            if (!isHorizontalTemplate) {
                isHorizontalTemplate = LayoutDataMaker.LayoutType.isSpecialTemplate(jigsawData.getHeight());
            }

            if (isHorizontalTemplate) {
                layoutView.setVisibility(View.GONE);
            }
        } else {
            metroView.setVisibility(View.GONE);
            layoutView.setVisibility(View.GONE);
        }

        posterView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    @Override
    protected JigsawViewLifecycle createLayoutMenu() {
        return new JigsawLayoutMenu(context, bottomMenuLayout, tableView, templateTools.getJigsawDataList(),
                editContainer.getHost(), templateTools.getLayoutType());
    }

    @Override
    protected JigsawViewLifecycle createMetroMenu() {
        return new JigsawMetroMenu(context, bottomMenuLayout, menuScrollerLayout, getMenuContainer(),
                tableView, templateTools.getLayoutType(), bottomMenuMask);
    }

    @Override
    protected void initTableView() {
        layoutWidth = templateTools.getItemWidth();
        layoutHeight = templateTools.getItemHeight();

        super.initTableView();
    }

    @Override
    public void onEnter() {
        tableView.setVisibility(View.VISIBLE);
        tableView.clearSelection();
        moveImageView.setScaleX(1);
        moveImageView.setScaleY(1);
        moveImageView.setTranslationX(0);
        moveImageView.setTranslationY(0);
        moveImageView.setVisibility(View.GONE);

        tableView.setOnSwapListener(new SwapHandler.SwapCallback() {
            @Override
            public void onSwapStart() {
                focusMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwapEnd() {
                focusMask.setVisibility(View.GONE);
            }
        });

        templateTools.saveJigsawData(tableView);
    }

    @Override
    public void animateOut(Animator.AnimatorListener listener) {
        final long duration = ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time);
        final JigsawTouchTableView tableView = this.tableView.getJigsawTouchTableView();
        final Rect srcRect = templateTools.getContentRect();
        final Rect currentRect = ScreenUtil.getVisibleRect(tableView);

        this.tableView.setVisibility(View.GONE);
        moveImageView.setVisibility(View.VISIBLE);

        if (this.tableView.getJigsawTouchTableView().getJigsawData() != null) {
            AnimatorTools.animatePositiveView(moveImageView, currentRect, srcRect, duration, new OvershootInterpolator(0.5f), listener);
        } else {
            // Without jigsaw data there is nothing to fly back, so the listener ends at once with
            // a null animator.
            listener.onAnimationEnd(null);
        }

        this.tableView.getJigsawTouchTableView().setEditMode(false);
        templateTools.applyPreview(moveImageView, this.tableView);
    }

    @Override
    public void onAnimateOutFinished() {
        templateTools.showItemView(moveImageView);
    }

    @Override
    public void onSwitchFinished() {
        // The item view is shown after a 50 ms delay instead of immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                templateTools.showItemView(moveImageView);
            }
        }, 50);
    }

    @Override
    public void animateIn(Animator.AnimatorListener listener) {
        Bitmap bitmap = templateTools.getPreviewBitmap();
        if (bitmap != null) {
            moveImageView.setImageBitmap(bitmap);
        }

        moveImageView.setLayoutParams(LayoutParamsFactory.createLayoutParams(layoutWidth, layoutHeight));
        moveImageView.setVisibility(View.VISIBLE);

        long duration = ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time);

        Rect srcRect = templateTools.getContentRect();
        Rect currentRect = templateTools.getCenterRect();

        templateTools.getItemView().setVisibility(View.INVISIBLE);
        templateTools.fillTable(tableView);

        focusAndShowMenu();

        AnimatorTools.animateReverseView(moveImageView, srcRect, currentRect, duration, new OvershootInterpolator(0.5f), listener);

        LayoutConfig.setLayoutWithArgs("templateSelected", "templateType", "layout", "templateName",
                tableView.getJigsawTouchTableView().getJigsawData().getName(), "language", Locale.getDefault().getLanguage());
    }

    /**
     * The normal strip is shown and a menu is opened only when the first view is unlocked;
     * otherwise no menu opens.
     */
    protected void focusAndShowMenu() {
        tableView.focusCurrentViewGroup();
        if (tableView.isFirstViewUnlocked()) {
            normalMenu.setVisibility(View.VISIBLE);
            View menuView = getMenuView();
            normalMenu.adsorbToView(menuView);
        }
    }

    @Override
    protected View getDefaultMenuView() {
        JigsawData jigsawData = tableView.getJigsawTouchTableView().getJigsawData();
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            return metroView.getVisibility() == View.VISIBLE ? metroView :
                    layoutView.getVisibility() == View.VISIBLE ? layoutView : frameView;
        }
        return frameView;
    }
}
