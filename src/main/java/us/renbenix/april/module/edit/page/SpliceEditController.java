/*
 * Drives the splice-editing page on top of the shared EditPage. onReceiveParams can store splice
 * data passed in by the caller, and animateIn turns it (or a fresh default) into a working copy
 * that it loads into the table view with item size values. The menu factory overrides supply the
 * splice-specific bottom menus, and the show/hide overrides slide the table view along with the
 * menus. Back handling closes the keyboard first, then clears the selection, and only then asks to
 * leave. Leaving clears the image cache and may skip the confirm dialog if the user turned the
 * notice off.
 */
package us.renbenix.april.module.edit.page;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.edit.mark.EditPrefs;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.edit.view.widget.BackConfirmDialog;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.menu.FrameMenuController;
import us.renbenix.april.module.jigsaw.menu.JigsawPosterMenu;
import us.renbenix.april.module.jigsaw.menu.JigsawRecommendMenu;
import us.renbenix.april.module.jigsaw.menu.SpliceTextMenu;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.poster.ProductItemHolder;
import us.renbenix.resource.poster.PGPosterAPI;

public class SpliceEditController extends EditPage {

    private JigsawData spliceData;
    private JigsawData workingData;

    public SpliceEditController(EditModuleView view) {
        super(view);
    }

    @Override
    public void animateIn(Animator.AnimatorListener listener) {
        normalMenu.setVisibility(View.VISIBLE);
        tableView.setVisibility(View.VISIBLE);
        // The listener is told the animation finished straight away, since the views are just made
        // visible with no animation.
        listener.onAnimationEnd(null);

        // With no data received through onReceiveParams, a default splice with the Orig ratio is
        // created and kept for later entries.
        if (spliceData == null) {
            spliceData = JigsawDataTools.createSpliceJigsaw(SpliceRatioType.Orig);
        }

        // Edits go to a clone, so spliceData stays as received and each entry starts again from
        // it.
        workingData = spliceData.clone();
        // initJigsaw runs only on the first entry; on later entries the existing jigsaw is
        // reloaded with fresh data below.
        if (!tableView.hasJigsaw()) {
            tableView.initJigsaw(workingData, 3);
        }

        // The four values are read by position: the first two build the maker, and the third and
        // fourth become its custom width and height.
        int values[] = LayoutParamsFactory.getItemParams(workingData);
        JigsawItemViewMaker imageMaker = JigsawItemViewMaker.createBigMaker(context, values[0], values[1]);
        imageMaker.setCustomWidth(values[2]);
        imageMaker.setCustomHeight(values[3]);

        tableView.loadJigsaw(workingData, imageMaker);
        getMenuView();
    }


    @Override
    protected void updateTextMenu(PageParams params) {
        super.updateTextMenu(params);
        // The text menu takes the bottom area, so every other menu view is hidden.
        metroView.setVisibility(View.GONE);
        layoutView.setVisibility(View.GONE);
        posterView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
    }


    @Override
    protected JigsawViewLifecycle createSpliceTextMenu() {
        return new SpliceTextMenu(editContainer.getActivity(), bottomMenuLayout, tableView);
    }

    @Override
    protected JigsawViewLifecycle createStickMenu() {
        return new StickMenu(editContainer.getActivity(), bottomMenuLayout, tableView);
    }

    @Override
    protected JigsawViewLifecycle createFrameMenu() {
        FrameMenuController frameMenu = new FrameMenuController(context, bottomMenuLayout, tableView);
        // The frame menu starts hidden.
        frameMenu.hideMenu();
        return frameMenu;
    }

    @Override
    protected JigsawViewLifecycle createRecommendMenu() {
        return new JigsawRecommendMenu(context, tableView, bottomMenuLayout, focusMask, editCoreApi);
    }

    @Override
    protected View getDefaultMenuView() {
        return recommendView;
    }


    @Override
    public void onPosterSelected(ProductItemHolder holder) {
        // Poster selections are ignored unless the poster menu is showing; a null holder resets
        // the categories with index -1.
        if (currentMenu instanceof JigsawPosterMenu) {
            JigsawPosterMenu posterMenu = (JigsawPosterMenu) currentMenu;
            if (holder == null) {
                posterMenu.refreshCategories(null, -1);
            } else {
                int index = PGPosterAPI.getInstance().getProductCategoryIndex(holder.item, 0);
                posterMenu.refreshCategories(holder.item, index);
            }
        }
    }

    @Override
    public void animateOut(Animator.AnimatorListener listener) {
        JigsawTouchTableView jigsawTouchTableView = tableView.getJigsawTouchTableView();
        if (jigsawTouchTableView != null) {
            // Any selection is cleared before the table is hidden.
            jigsawTouchTableView.clearSelection(false);
        }
        tableView.setVisibility(View.GONE);
        listener.onAnimationEnd(null);
    }

    @Override
    public void showMenusAnimated(Animation.AnimationListener aniListener) {
        super.showMenusAnimated(aniListener);
        // The table view slides together with the menus so the two stay in line.
        AnimationHelper.showSlideRight(context, tableView);
    }

    @Override
    public void hideMenusAnimated(Animation.AnimationListener aniListener) {
        super.hideMenusAnimated(aniListener);
        AnimationHelper.showSlideLeft(context, tableView);
    }

    @Override
    public void hideMenus() {
        super.hideMenus();
        AnimationHelper.hideSlideRight(context, tableView);
    }

    @Override
    public void showMenus() {
        super.showMenus();
        AnimationHelper.hideSlideLeft(context, tableView);
    }

    @Override
    public void onReceiveParams(PageParams params) {
        // Only a JigsawData value under this key is used; anything else leaves the current
        // spliceData unchanged.
        if (params != null) {
            Object object = params.get("key_splice_prepare_to_edit");
            if (object instanceof JigsawData) {
                spliceData = (JigsawData) object;
            }
        }
    }


    /**
     * Back is always consumed. An open font/align keyboard is closed first, then a table selection
     * is cleared, and only when neither is present does the exit path run.
     */
    @Override
    public boolean onBackPressed() {
        if (keyboardManager.isFontAlignKeyboardShowing()) {
            keyboardManager.hideAllKeyboards();
            return true;
        }

        if (tableView.hasSelection()) {
            tableView.getJigsawTouchTableView().clearSelection(true);
            return true;
        }

        confirmExit();
        return true;
    }

    @Override
    protected void onBackClick() {
        confirmExit();
    }

    private void confirmExit() {
        // When the user has turned off the notice, the cache is cleared and the page closes
        // without a dialog.
        if (EditPrefs.isSpliceBackNoticeDisabled(context)) {
            ImageCacheManager.getInstance().clearCache();
            super.onBackClick();
            return;
        }

        BackConfirmDialog backDemo = new BackConfirmDialog(editContainer.getActivity(), R.style.Translucent_NoTitle);
        backDemo.setListener(new BackConfirmDialog.BackConfirmListener() {
            @Override
            public void onBack() {
            }

            @Override
            public void onConfirm() {
                ImageCacheManager.getInstance().clearCache();
                // The parent's onBackClick is called directly, because this class's override would
                // route back into confirmExit and show the dialog again.
                SpliceEditController.super.onBackClick();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDisableChanged(boolean reminder) {
                // The checkbox state is saved, so the next exit skips the dialog when reminder is
                // true.
                EditPrefs.setSpliceBackNoticeDisabled(context, reminder);
            }
        });
        backDemo.showFullScreen();
    }
}
