/*
 * Abstract base that drives a gallery screen made of a pager, an album-set list and an album grid
 * found inside a BaseGalleryView. init must run after construction: bindViews fills the view
 * fields and setupListeners then uses them. Data is pushed in through setAlbumSet, setAlbum and
 * setSelectedUris, each of which refreshes its view. Clicks travel back out to the gallery view as
 * selectAlbum or onItemClick, and a null item launches the camera. Every bitmap Glide loads is
 * also stored in ThumbnailCache.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.PagerLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.adapter.AlbumAdapter.AlbumClickListener;
import us.renbenix.april.module.gallery.adapter.AlbumSetAdapter.AlbumSetClickListener;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.widget.AlbumSetView;
import us.renbenix.april.module.gallery.view.widget.AlbumView;
import us.renbenix.april.module.util.MarketLauncher;

/**
 * 滑动视图控制器 父类图库管理控制器
 * 要想实现别的图库样式可在此子类实现并继承GalleryView 实现自己的图库控制
 */
public abstract class GalleryController {
    /**
     * These three views stay null until init runs bindViews.
     */
    AlbumSetView albumSetView;
    AlbumView albumView;
    PagerLayout pagerLayout;

    Context context;
    BaseGalleryView galleryView;

    public GalleryController(BaseGalleryView galleryView) {
        this.context = galleryView.getContext();
        this.galleryView = galleryView;
    }

    public void init() {
        // Binding must come first, because setupListeners dereferences the fields bindViews
        // assigns.
        bindViews(galleryView);
        setupListeners();
    }

    /**
     * 显示指定页。
     *
     * @param page 页码，0开始
     */
    public void showPage(int page) {
        // 跳到指定的页面
        pagerLayout.setCurrentItem(page);
    }

    public void setAlbumSet(AlbumSet albumSet) {
        ArrayList<Album> albums = albumSet.getAlbums();
        List<GalleryItem> sourceItems = albumView.getAlbumSource();
        // The first album is shown automatically only while the grid is empty, so later set
        // updates do not replace an album already on screen.
        if (CollectionTools.isEmpty(sourceItems) && !CollectionTools.isEmpty(albums)) {
            setAlbum(albums.get(0));
        }

        albumSetView.setAlbumSetSource(albums);
        albumSetView.refresh();
    }

    public void setAlbum(Album album) {
        ArrayList<GalleryItem> items = album.getItems();
        albumView.setAlbumSource(items);
        albumView.refresh();
    }

    public void setSelectedUris(List<Uri> selectedUris) {
        albumView.setSelectedSource(selectedUris);
        albumView.refresh();
    }

    //媒体项被选中
    protected void onMediaSelected(GalleryItem item) {
        galleryView.onItemClick(item);
    }

    //设置监听装配初始化控件
    protected void setupListeners() {

        albumSetView.setOnGlideListener(glideListener);
        albumSetView.setOnItemClickListener(albumSetClickListener);

        albumView.setOnGlideListener(glideListener);
        albumView.setOnItemClickListener(albumClickListener);

        pagerLayout.setOnPageChangeListener(pageChangeListener);

        configureAlbumView();
    }

    protected void bindViews(View rootView) {
        // The ids are looked up in the gallery view's hierarchy, which must contain all three.
        pagerLayout = (PagerLayout) ScreenUtil.findView(rootView, R.id.gallery_pager);

        albumView = (AlbumView) ScreenUtil.findView(rootView, R.id.gallery_album);
        albumSetView = (AlbumSetView) ScreenUtil.findView(rootView, R.id.gallery_set);
    }

    protected void onAlbumSelected(Album album) {
        galleryView.selectAlbum(album);
    }

    /**
     * Empty hook run on every page change, package-private so only subclasses in this package can
     * override it.
     */
    void onGalleryPageSelected(int position) {

    }

    /**
     * Moves the pager only when the index differs from the current page, so an already selected
     * page is not set again.
     */
    protected void scrollToPage(int index) {

        // 1. 判断是否需要滚动
        if (index != pagerLayout.getCurrentItem()) {
            // 2. 滚动
            pagerLayout.setCurrentItem(index);
        }
    }

    protected void configureAlbumView() {
        // Runs at the end of setupListeners, after the views are bound. Subclasses override it to
        // change the flag.
        albumView.setIfAvoidGallerySelectedState(false);
    }


    /**
     * Protected so subclasses can attach the same cache-filling listener to other views.
     */
    protected GlideLoaderView.LoadListener glideListener = new GlideLoaderView.LoadListener() {

        @Override
        public void onBitmapLoaded(Uri uri, Bitmap bitmap) {
            //同步更新缓存
            CacheKey key = new CacheKey(uri, GlideDefaults.smallSize);
            ThumbnailCache.getInstance().putBitmap(key, bitmap);
        }

        // Load failures are ignored, and nothing is cached.
        @Override
        public void onLoadFailed(String path) {

        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            onGalleryPageSelected(position);
        }

    };

    //专辑集单击监听
    private AlbumSetClickListener albumSetClickListener = new AlbumSetClickListener() {

        @Override
        public void onAlbumSetClick(View view, Album album) {
            onAlbumSelected(album);
        }

    };

    //专辑单击监听
    private AlbumClickListener albumClickListener = new AlbumClickListener() {

        @Override
        public void onItemClick(View view, GalleryItem item) {
            // A null item is the camera entry. The camera is started with the application context,
            // not the view's.
            if (item == null) {
                // null表示用Camera应用去拍摄
                MarketLauncher.launchCamera(context.getApplicationContext());
            } else {
                onMediaSelected(item);
            }
        }

    };


}
