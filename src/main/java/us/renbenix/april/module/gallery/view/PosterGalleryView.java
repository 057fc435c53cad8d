/*
 * Provides the poster gallery screen: it inflates the poster layout and builds a list presenter
 * and a PosterGalleryController. After the base start it resizes the thumbnail cache to its
 * default size.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.presenter.GalleryListPresenter;
import us.renbenix.april.module.gallery.presenter.GalleryListPresenterImpl;
import us.renbenix.april.module.gallery.presenter.GalleryPresenter;

public class PosterGalleryView extends BaseGalleryView implements ListGalleryView {
    /**
     * Both fields are null until initController runs the create hooks, and subclasses replace them
     * there.
     */
    protected PosterGalleryController posterController;
    protected GalleryListPresenter listPresenter;

    public PosterGalleryView(Context context) {
        this(context, null);
    }

    public PosterGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated in the constructor, so subclass constructors such as
        // HepingGalleryView's can already find its views.
        inflate(getContext(), R.layout.poster_gallery_layout, this);
    }

    @Override
    GalleryPresenter createPresenter() {
        listPresenter = new GalleryListPresenterImpl(getContext());
        return listPresenter;
    }

    @Override
    GalleryController createController() {
        posterController = new PosterGalleryController(this);
        return posterController;
    }

    @Override
    public void start() {
        super.start();
        ThumbnailCache.getInstance().resizeCacheToDefault();
    }

    public void setLimitSize(int size) {
        // Forwards to the presenter's setPosition and needs initController to have run first.
        listPresenter.setPosition(size);
    }

    protected void reload() {
        listPresenter.reload();
    }


}
