/*
 * Edit page for poster mode, built on EditPage. It opens with the poster menu as the default view,
 * hides several text-menu views after the base builds them, and supplies poster and stick menus
 * bound to tableView. When params carry poster preview arguments, it switches to the poster menu
 * and selects the item's category. Picking an index in the poster menu navigates to PosterFragment
 * with an EditState, while enter and exit run without animation.
 */
package us.renbenix.april.module.edit.page;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.menu.JigsawPosterMenu;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.april.module.poster.ProductItemHolder;
import us.renbenix.april.module.poster.view.PosterFragment;
import us.renbenix.april.module.preview.PosterItemArgs;
import us.renbenix.resource.poster.PGPosterAPI;

public class PosterEditController extends EditPage {

    public PosterEditController(EditModuleView view) {
        super(view);
    }

    @Override
    public void animateIn(Animator.AnimatorListener listener) {
        normalMenu.setVisibility(View.VISIBLE);
        tableView.setVisibility(View.VISIBLE);

        // Listener fires synchronously with a null Animator, so listeners must not dereference it.
        listener.onAnimationEnd(null);
        getMenuView();
    }

    @Override
    protected void updateTextMenu(PageParams params) {
        super.updateTextMenu(params);
        // Runs after the base has set up the text menu, so these views end up hidden.
        metroView.setVisibility(View.GONE);
        layoutView.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    @Override
    protected JigsawViewLifecycle createPosterMenu() {
        PageParams params = editContainer.getParams();
        boolean normalEdit = true;
        // A non-null preview argument puts the menu into non-normal mode.
        if (params != null && params.contains("key_poster_preview_to_edit") && params.get("key_poster_preview_to_edit") != null) {
            normalEdit = false;
        }

        return new JigsawPosterMenu(context, normalEdit, bottomMenuLayout, tableView, editContainer.getActivity().getSupportFragmentManager(), editCoreApi, handler, focusMask, editContainer.getActivity(), (TextMenuLinearLayout) textView, keyboardManager, new JigsawPosterMenu.PosterMenuIndexListener() {
            @Override
            public void onIndexSelected(int index) {
                EditState state = new EditState();
                // Menu index is zero-based while mode is not: index 0 gives mode 1.
                state.mode = index + 1;

                PageParams params = new PageParams();
                params.put("key_edit_to_poster", state);
                editContainer.getNavigator().navigateTo(new PosterFragment(), params);
            }
        });
    }

    @Override
    protected JigsawViewLifecycle createStickMenu() {
        return new StickMenu(editContainer.getActivity(), bottomMenuLayout, tableView);
    }

    @Override
    protected View getDefaultMenuView() {
        return posterView;
    }

    @Override
    public void onReceiveParams(PageParams params) {
        super.onReceiveParams(params);
        // Returns early on missing params, a null argument or item, or an item guid PGPosterAPI
        // cannot resolve.
        if (params == null || !params.contains("key_poster_preview_to_edit")) {
            return;
        }

        final PosterItemArgs args = (PosterItemArgs) params.get("key_poster_preview_to_edit");
        if (args == null || args.item == null) {
            return;
        }
        if (PGPosterAPI.getInstance().getResItem(args.item.itemGuid) == null) {
            return;
        }

        final int categoryIndex = PGPosterAPI.getInstance().getProductCategoryIndex(args.item, 0);

        // Delayed 300 ms and run through the background view's message queue, so the menu work
        // happens on the UI thread after the current pass.
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentMenu == null || !(currentMenu instanceof JigsawPosterMenu)) {
                    // Simulates a tap on the poster button to open the poster menu.
                    onMenuClick(rootLayout.findViewById(R.id.poster));
                }

                // Re-checked because the click does not guarantee that currentMenu became a
                // JigsawPosterMenu.
                if (currentMenu != null && currentMenu instanceof JigsawPosterMenu) {
                    JigsawPosterMenu posterMenu = (JigsawPosterMenu) currentMenu;
                    posterMenu.refreshCategories(args.item, categoryIndex);
                }
            }
        }, 300l);
    }

    @Override
    public void onPosterSelected(ProductItemHolder holder) {
        if (currentMenu instanceof JigsawPosterMenu) {
            JigsawPosterMenu posterMenu = (JigsawPosterMenu) currentMenu;
            if (holder == null) {
                // A null holder clears the selection with a null item and index -1.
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
            // Clears any jigsaw selection before the table is hidden.
            jigsawTouchTableView.clearSelection(false);
        }
        tableView.setVisibility(View.GONE);
        // Like animateIn, completes at once with a null Animator.
        listener.onAnimationEnd(null);
    }

    @Override
    public void showMenusAnimated(Animation.AnimationListener aniListener) {
        super.showMenusAnimated(aniListener);
        // Each menu show or hide also drives tableView through a matching AnimationHelper slide.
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
}
