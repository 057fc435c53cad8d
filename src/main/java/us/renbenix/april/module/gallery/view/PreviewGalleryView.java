/*
 * Provides the preview gallery screen. The controller here is a PreviewGalleryPresenter, which
 * receives the selected list and the count, while an item presenter handles the limit, item
 * updates and reloads. Every call except the constructors needs initController to have run first.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.presenter.GalleryItemPresenter;
import us.renbenix.april.module.gallery.presenter.GalleryItemPresenterImpl;
import us.renbenix.april.module.gallery.presenter.GalleryPresenter;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;

public class PreviewGalleryView extends BaseGalleryView implements ItemGalleryView {
    /**
     * Holds the same object that createController returns, typed so the ItemGalleryView calls can
     * reach it.
     */
    private PreviewGalleryPresenter previewPresenter;
    private GalleryItemPresenter itemPresenter;

    public PreviewGalleryView(Context context) {
        this(context, null);
    }

    public PreviewGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.preview_gallery_layout, this);
    }

    @Override
    GalleryPresenter createPresenter() {
        itemPresenter = new GalleryItemPresenterImpl(getContext());
        return itemPresenter;
    }

    @Override
    GalleryController createController() {
        previewPresenter = new PreviewGalleryPresenter(this);
        return previewPresenter;
    }

    @Override
    public void start() {
        super.start();
        // The thumbnail cache is set back to its default size after the presenter starts, as in
        // the poster gallery.
        ThumbnailCache.getInstance().resizeCacheToDefault();
    }

    public void setLimitSize(int size) {
        itemPresenter.setPosition(size);
    }

    protected void updateSelectedItem(SelectedItem item) {
        itemPresenter.updateSelectedItem(item);
    }

    protected void reload() {
        itemPresenter.reload();
    }

    @Override
    public void setSelectedList(List<SelectedItem> items) {
        // Selection data goes to the controller, not to the item presenter.
        previewPresenter.setSelectedList(items);
    }

    @Override
    public void setCount(int count) {
        previewPresenter.setCount(count);
    }

}
