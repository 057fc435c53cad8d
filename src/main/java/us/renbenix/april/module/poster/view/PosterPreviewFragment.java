/*
 * Poster screen whose categories come from an AllCategoryPresenter. It slides in and out according
 * to layout direction, and hands a chosen item to the preview module's page. Selecting an item
 * clears module observers, wraps the item in page parameters and asks the navigator, when present,
 * to show the preview page.
 */
package us.renbenix.april.module.poster.view;

import android.view.View;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.module.ModuleCleaner;
import us.renbenix.april.module.poster.ProductItemWrapper;
import us.renbenix.april.module.poster.presenter.AllCategoryPresenter;
import us.renbenix.april.module.poster.presenter.CategoryPresenter;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.model.PGProductItem;

public class PosterPreviewFragment extends PosterFragment {

    @Override
    public void onWillAdd() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public CategoryPresenter createPresenter() {
        return new AllCategoryPresenter(getActivity());
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        // Right-to-left layouts use the mirrored slide, so the page enters from the opposite edge.
        if (RtlCompat.isRtl()) {
            AnimationHelper.showSlideRight(getActivity(), getView());
        } else {
            AnimationHelper.showSlideLeft(getActivity(), getView());
        }
    }

    @Override
    public void onStop() {
        // Uses the same direction test as onWillShow, so the page leaves along the side it came in
        // from.
        if (RtlCompat.isRtl()) {
            AnimationHelper.hideSlideRight(getActivity(), getView());
        } else {
            AnimationHelper.hideSlideLeft(getActivity(), getView());
        }
    }

    @Override
    public void bindItem(View view, PGProductItem item) {
        Logger.debug("PosterModule :onItemClick: item = " + item.itemGuid);
        // This runs before the navigator check, so observers are cleared even when no page is
        // shown.
        ModuleCleaner.clearObservers();

        ProductItemWrapper wrapper = new ProductItemWrapper();
        wrapper.item = item;

        PageParams params = new PageParams();
        params.put("key_poster_to_preview", wrapper);

        // Fully qualified because this class has the same simple name as the preview module's
        // fragment.
        us.renbenix.april.module.preview.view.PosterPreviewFragment fragment = new us.renbenix.april.module.preview.view.PosterPreviewFragment();
        // Without a navigator the item is silently not opened.
        if (getNavigator() != null) {
            getNavigator().showPage(fragment, params);
        }
    }
}
