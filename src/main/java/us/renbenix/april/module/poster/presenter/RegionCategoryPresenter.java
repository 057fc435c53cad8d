/*
 * Loads poster categories for the attached PosterCategoryView, sizing the request by how many uris
 * ImageCacheManager currently holds. onItem attaches the view and loads at once; onDone detaches
 * it.
 */
package us.renbenix.april.module.poster.presenter;

import android.content.Context;

import java.util.List;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.poster.view.PosterCategoryView;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

public class RegionCategoryPresenter implements CategoryPresenter {

    PosterCategoryView view;

    public RegionCategoryPresenter(Context context) {
    }

    @Override
    public void onItem(Marker marker) {
        view = (PosterCategoryView) marker;
        loadCategories();
    }

    @Override
    public void onDone() {
        view = null;
    }

    private void loadCategories() {
        List<PGProductCategory> categories = null;
        // A count of 0 requests all categories through the no-argument call; any other count is
        // passed on to getAllCategory.
        int count = CollectionTools.size(ImageCacheManager.getInstance().getUris());
        if (count == 0) {
            categories = PGPosterAPI.getInstance().getAllCategory();
        } else {
            categories = PGPosterAPI.getInstance().getAllCategory(count);
        }

        if (view != null) {
            view.showCategories(categories);
        }
    }
}
