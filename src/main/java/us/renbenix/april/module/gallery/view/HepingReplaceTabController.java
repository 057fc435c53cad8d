/*
 * Adjusts the replace tab controller: the album view avoids the gallery-selected state, and the
 * tab view gets its own tint colour and selector.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;

import us.renbenix.april.module.R;

public class HepingReplaceTabController extends ReplaceTabPresenter {
    public HepingReplaceTabController(ReplaceGalleryView galleryView) {
        super(galleryView);
    }

    @Override
    protected void configureAlbumView() {
        albumView.setIfAvoidGallerySelectedState(true);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // The tab view is set by the parent bind, so the tint can only be applied after
        // super.bindViews.
        int color = rootView.getContext().getResources().getColor(R.color.heping_festival_214_icon_color);
        tabView.setTabTintColor(color, R.color.heping_toolbar_selector_light_3);
    }
}
