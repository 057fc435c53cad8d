/*
 * Provides a replace gallery with its own tab controller and a presenter that reports picked
 * images through the HepingGalleryView listener type.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.gallery.presenter.GalleryPresenter;
import us.renbenix.april.module.gallery.presenter.HepingReplaceGalleryPresenter;

public class HepingJoinGalleryView extends ReplaceGalleryView {
    private HepingGalleryView.ImageSelectedListener imageSelectedListener;

    public HepingJoinGalleryView(Context context) {
        super(context);
    }

    public HepingJoinGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    GalleryPresenter createPresenter() {
        // The stored listener is handed over only here, so setImageSelectedListener must come
        // before initView or initController, or the presenter keeps a null listener.
        replacePresenter = new HepingReplaceGalleryPresenter(getContext());
        ((HepingReplaceGalleryPresenter) replacePresenter).setListener(imageSelectedListener);
        return replacePresenter;
    }

    @Override
    GalleryController createController() {
        replaceController = new HepingReplaceTabController(this);
        return replaceController;
    }

    public void setImageSelectedListener(HepingGalleryView.ImageSelectedListener listener) {
        imageSelectedListener = listener;
    }

}
