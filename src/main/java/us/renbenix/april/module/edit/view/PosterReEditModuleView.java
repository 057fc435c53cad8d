/*
 * Builds the editor page for a poster chosen for editing: it inflates the edit layout, wires a
 * splice edit controller to the navigator's edit core and a presenter, then sets up tabs.
 * onDataChanged passes the poster held in the page params to the controller. It uses the delegate
 * that setupEditor creates, so onCreateView must run first. When another app opened the page,
 * teardown also hides or shows menus and plays the exit animation while holding a reference count.
 */
package us.renbenix.april.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.presenter.EditPresenterImpl;
import us.renbenix.april.module.poster.ProductItemHolder;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class PosterReEditModuleView extends EditModuleView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
        View layout = inflater.inflate(R.layout.edit_layout, container, false);
        setupEditor(layout, params);
        return layout;
    }

    @Override
    protected void setupEditor(View layout, PageParams params) {
        // The cast fails with ClassCastException if the navigator returns any other type.
        PGEditCoreAPI editCoreAPI = (PGEditCoreAPI) getNavigator().getEditCoreApi();
        delegate = new us.renbenix.april.module.edit.page.SpliceEditController(this);
        // The core API is handed over before initView, so the controller already has it while its
        // views are built.
        delegate.setEditCoreApi(editCoreAPI);
        delegate.initView(layout, params);
        presenter = new EditPresenterImpl(getActivity());
        presenter.onItem(this);
        initTabs();
    }

    @Override
    public void onDataChanged(PageParams params) {
        // With null params the holder stays null and onPosterSelected is still called with null,
        // so the controller must accept a missing poster.
        us.renbenix.april.module.poster.ProductItemHolder holder = null;
        if (params != null) {
            holder = (ProductItemHolder) params.get("key_poster_to_edit");
        }
        delegate.onPosterSelected(holder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EditModuleView runs the exit animation unless another app opened the page: then it runs here, once
        if (IntentManager.navigationType.isThirdInvoke()) {
            // The count is raised before the animation starts and lowered only in onAnimationEnd,
            // so it stays above zero while the exit animation runs.
            incrementRef();

            // In right-to-left layouts the menus are shown rather than hidden before animating
            // out.
            if (RtlCompat.isRtl()) {
                delegate.showMenus();
            } else {
                delegate.hideMenus();
            }

            delegate.animateOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    delegate.onAnimateOutFinished();
                    decrementRef();
                }
            });
        }
    }

    @Override
    public int getEditType() {
        return 3;
    }
}
