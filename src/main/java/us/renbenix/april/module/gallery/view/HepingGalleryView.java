/*
 * Provides a poster gallery with its own toolbar colour, its own controller and a presenter that
 * reports picked images through ImageSelectedListener.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.presenter.GalleryPresenter;
import us.renbenix.april.module.gallery.presenter.HepingGalleryPresenter;

public class HepingGalleryView extends PosterGalleryView {
    private ImageSelectedListener imageSelectedListener;

    public HepingGalleryView(Context context) {
        super(context);
        initToolbar();
    }

    public HepingGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbar();
    }

    /**
     * Runs in the constructor after the parent has inflated poster_gallery_layout, so the
     * poster_toolbar view can already be found.
     */
    private void initToolbar() {
        View toolbar = findViewById(R.id.poster_toolbar);
        int color = getContext().getResources().getColor(R.color.heping_festival_214_icon_color);
        toolbar.setBackgroundColor(color);
    }

    @Override
    GalleryPresenter createPresenter() {
        // The listener is read only at this point, so setImageSelectedListener must be called
        // before initView or initController. A listener set later never reaches the presenter.
        listPresenter = new HepingGalleryPresenter(getContext());
        ((HepingGalleryPresenter) listPresenter).setListener(imageSelectedListener);
        return listPresenter;
    }

    @Override
    GalleryController createController() {
        posterController = new HepingPosterController(this);
        return posterController;
    }

    public void setImageSelectedListener(ImageSelectedListener listener) {
        this.imageSelectedListener = listener;
    }

    /**
     * Callback for a picked image, giving the source URI and the bitmap produced for it.
     */
    public interface ImageSelectedListener {
        /**
         * 选中图片
         *
         * @param source    原uri路径
         * @param outBitmap 输出图片
         */
        void onImageSelected(Uri source, Bitmap outBitmap);
    }

}
