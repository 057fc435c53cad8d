/*
 * Provides the replace gallery screen: it builds a replace presenter and a ReplaceTabPresenter as
 * its controller. Callers choose the page, the item to replace, the URIs to shield and the
 * listener. All of these calls use objects created by initController, so they must come after it.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.presenter.GalleryPresenter;
import us.renbenix.april.module.gallery.presenter.ReplaceGalleryPresenter;
import us.renbenix.april.module.gallery.presenter.ReplaceGalleryPresenterImpl;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;

public class ReplaceGalleryView extends BaseGalleryView implements ReplaceableGalleryView {
    protected ReplaceGalleryPresenter replacePresenter;
    /**
     * Used as the controller even though its type name says presenter; subclasses replace it in
     * createController.
     */
    protected ReplaceTabPresenter replaceController;

    public ReplaceGalleryView(Context context) {
        this(context, null);
    }

    public ReplaceGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.replace_gallery_layout, this);
    }

    @Override
    GalleryPresenter createPresenter() {
        replacePresenter = new ReplaceGalleryPresenterImpl(getContext());
        return replacePresenter;
    }

    @Override
    GalleryController createController() {
        replaceController = new ReplaceTabPresenter(this);
        return replaceController;
    }

    @Override
    public void start() {
        super.start();
        // This view calls resizeCache after starting, while the poster and preview views call
        // resizeCacheToDefault.
        ThumbnailCache.getInstance().resizeCache();
    }


    /**
     * 切换到指定页面
     *
     * @param position 页面位置
     */
    public void setCurrentPage(int position) {
        replaceController.showPage(position);
    }

    /**
     * 设置当前要替换的元素
     */
    public void setCurrentItem(GalleryItem item) {
        // The presenter is told about the item first, and then the controller adds an album for
        // that same item.
        replacePresenter.replaceItem(item);

        replaceController.addAlbum(item);
    }


    public void setShieldUris(List<Uri> shieldUris) {
        replaceController.setShieldedUris(shieldUris);
    }

    public void setOnReplaceListener(ReplaceListener listener) {
        // Unlike the Heping listener setters, this passes the listener straight to the presenter,
        // so calling it before initController dereferences a null field.
        replacePresenter.setCallback(listener);
    }

    public interface ReplaceListener {
        /**
         * Reports a replacement with the source and target URIs and the resulting bitmap.
         */
        void onReplaced(Uri source, Uri target, Bitmap outBitmap);
    }

}
