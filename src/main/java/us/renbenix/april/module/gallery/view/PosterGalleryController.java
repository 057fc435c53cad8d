/*
 * Drives a poster gallery's toolbar and swaps between the album list and the photo pager.
 * Expanding the toolbar title slides the album list in and hides the pager. Collapsing the title,
 * or picking an album, slides the list away and shows the pager again. A toolbar menu click
 * reloads the gallery.
 */
package us.renbenix.april.module.gallery.view;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.view.widget.PosterToolbar;

public class PosterGalleryController extends GalleryController implements
        Toolbar.OnMenuItemClickListener, PosterToolbar.PosterToolbarListener {
    protected PosterToolbar toolbar;
    /**
     * Kept with the poster view type so that reload, which the base controller type does not
     * offer, can be called.
     */
    private PosterGalleryView galleryView2;

    public PosterGalleryController(PosterGalleryView galleryView) {
        super(galleryView);
        this.galleryView2 = galleryView;
    }

    @Override
    protected void bindViews(View rootView) {
        // The parent bind runs first, and the toolbar is then looked up and given both listeners.
        super.bindViews(rootView);

        toolbar = (PosterToolbar) ScreenUtil.findView(rootView, R.id.poster_toolbar);
        toolbar.setOnToolbarListener(this);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void setAlbum(Album album) {
        // The toolbar title is set before the parent handles the album.
        String title = album.getName();
        toolbar.setTitle(title);
        super.setAlbum(album);
    }

    @Override
    protected void onAlbumSelected(Album album) {
        super.onAlbumSelected(album);
        showGallery();
        // The pager is shown before the title animation so the photos are visible while it plays.
        toolbar.animateTitle();
    }

    @Override
    public void onTitleExpanded() {
        hideGallery();
    }

    @Override
    public void onTitleCollapsed() {
        showGallery();
    }

    private void hideGallery() {
        // The pager is hidden only when the album list's slide-in ends, so it stays visible during
        // the animation.
        Animation anim = AnimationHelper.showSlideTop(context, albumSetView);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                pagerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showGallery() {
        AnimationHelper.hideSlideTop(context, albumSetView);
        pagerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        galleryView2.reload();
        // Returning false reports the menu click as not handled.
        return false;
    }

}
