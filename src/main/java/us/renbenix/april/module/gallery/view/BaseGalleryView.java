/*
 * Provides the shared base for the gallery screens: a layout that builds a controller and a
 * presenter from subclass hooks, forwards lifecycle calls to the presenter and forwards album data
 * to the controller. initView or initController must run before any other call, because every
 * forwarding method uses the presenter or controller those hooks create. The attach and resume
 * path runs start then refresh, and the detach and pause path runs stop. A tapped item is only
 * passed on when its small thumbnail is already cached and its sides differ by less than a factor
 * of three; otherwise a short toast is shown.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.presenter.GalleryPresenter;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.preview.view.PreviewToast;

public abstract class BaseGalleryView extends RelativeLayout implements GalleryView {

    private GalleryController controller;
    private GalleryPresenter presenter;
    private PreviewToast previewToast;

    public BaseGalleryView(Context context) {
        this(context, null);
    }

    public BaseGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only items with a cached thumbnail are handled; a tap on an item without one does nothing.
     * An accepted item goes to the presenter, and a rejected shape replaces any toast still on
     * screen instead of queuing a second one.
     */
    protected void onItemClick(GalleryItem item) {

        String path = item.getUri().toString();
        if (isValidImagePath(path)) {
            if (isPortraitImage(path)) {
                presenter.updateItem(item);
            } else {
                if (previewToast != null) {
                    previewToast.cancel();
                }
                previewToast = PreviewToast.createToast(getContext(), R.string.gallery_image_illegal, Toast.LENGTH_SHORT);
                previewToast.show();
            }
        }

    }

    /**
     * @return 是否能从缩略图缓存中取到该路径的图片
     */
    protected boolean isValidImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The key uses GlideDefaults.smallSize, so only thumbnails cached at that size count, and
        // isPortraitImage must build the same key.
        CacheKey key = new CacheKey(path, GlideDefaults.smallSize);
        Bitmap bitmap = ThumbnailCache.getInstance().getBitmap(key);
        return bitmap != null;
    }

    /**
     * 是否为宽高比小于3的图片文件
     */
    protected boolean isPortraitImage(String path) {
        // Takes the ratio of the longer side to the shorter one, so orientation does not matter:
        // 200x100 gives 2 and is accepted, while 300x100 gives 3 and is rejected. A zero side
        // gives an infinite or NaN ratio, which also fails the test.
        CacheKey key = new CacheKey(path, GlideDefaults.smallSize);
        Bitmap bitmap = ThumbnailCache.getInstance().getBitmap(key);
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float wh = w > h ? w / h : h / w;
            return wh < 3f;
        }
        return false;
    }


    protected void selectAlbum(Album album) {
        presenter.selectAlbum(album);
    }

    /**
     * The controller is built and initialised before the presenter is given this view, so
     * setAlbum, setSelectedUris and setAlbumSet already have a target if the presenter calls them.
     */
    public void initController() {
        this.controller = createController();
        controller.init();
        this.presenter = createPresenter();
        presenter.onItem(this);
    }

    public void start() {
        presenter.start();
    }

    public void stop() {
        presenter.stop();
    }

    public void onDone() {
        presenter.onDone();
    }

    public void initView() {
        initController();
    }

    public void initListener() {
        // initController已将本视图交给presenter
    }

    public void resume() {
        start();
        refresh();
    }

    public void pause() {
        stop();
    }

    public void release() {
        onDone();
    }

    public void reset() {
        refresh();
    }

    public void onAttached() {
        resume();
    }

    public void onDetached() {
        pause();
    }


    abstract GalleryPresenter createPresenter();

    abstract GalleryController createController();

    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void setAlbum(Album album) {
        controller.setAlbum(album);
    }

    @Override
    public void setSelectedUris(List<Uri> uris) {
        controller.setSelectedUris(uris);
    }

    @Override
    public void setAlbumSet(AlbumSet albumSet) {
        controller.setAlbumSet(albumSet);
    }
}
