/*
 * Adjusts the poster controller: the album view avoids the gallery-selected state, and the toolbar
 * preview title gets its own tint.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;

import us.renbenix.april.module.R;

public class HepingPosterController extends PosterGalleryController {
    public HepingPosterController(PosterGalleryView galleryView) {
        super(galleryView);
    }

    @Override
    protected void configureAlbumView() {
        albumView.setIfAvoidGallerySelectedState(true);
    }

    @Override
    protected void bindViews(View rootView) {
        // The parent bind runs first because it assigns the toolbar field that is tinted next.
        super.bindViews(rootView);
        toolbar.setPreviewTitleTintColor(R.color.heping_toolbar_selector_light);
    }
}
