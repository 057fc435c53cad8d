/*
 * Loads the full poster category list and hands it to the view attached through onItem, which must
 * receive a PosterCategoryView. onDone drops the reference to the view.
 */
package us.renbenix.april.module.poster.presenter;

import android.content.Context;

import java.util.List;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.module.poster.view.PosterCategoryView;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

public class AllCategoryPresenter implements CategoryPresenter {
    PosterCategoryView view;

    public AllCategoryPresenter(Context context) {
    }

    @Override
    public void onItem(Marker marker) {
        this.view = (PosterCategoryView) marker;
        loadCategories();
    }

    @Override
    public void onDone() {
        view = null;
    }

    private void loadCategories() {
        List<PGProductCategory> categories = null;
        // The fetch runs synchronously inside onItem, right after the view is attached.
        categories = PGPosterAPI.getInstance().getAllCategory();
        if (view != null) {
            view.showCategories(categories);
        }
    }
}
