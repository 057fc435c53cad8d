/*
 * Keeps a two-tab header in step with the gallery pager: the album tab maps to one page and the
 * album set tab to the other. The constructor finds the tab view, registers itself as its listener
 * and starts on the album tab, so the gallery view must hold a ReplaceTabView under that id.
 * Choosing an album returns to page 0 and the album tab.
 */
package us.renbenix.april.module.gallery.view;

import android.net.Uri;

import java.util.List;

import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.view.widget.ReplaceTabView;

public class ReplaceTabPresenter extends GalleryController implements ReplaceTabView.OnReplaceTabListener {

    protected ReplaceTabView tabView;

    public ReplaceTabPresenter(BaseGalleryView baseGalleryView) {
        super(baseGalleryView);

        tabView = (ReplaceTabView) ScreenUtil.findView(baseGalleryView, R.id.preview_toolbar);
        tabView.setOnReplaceTabListener(this);
        tabView.setCurrentTab(ReplaceTabView.TabState.ALBUM);
    }

    @Override
    public void setAlbum(Album album) {
        String title = album.getTitle();
        tabView.setTabAlbum(title);
        // Set album entity
        super.setAlbum(album);
    }

    public void addAlbum(GalleryItem galleryItem) {
        albumView.scrollToAlbum(galleryItem);
    }

    @Override
    protected void onAlbumSelected(Album album) {
        super.onAlbumSelected(album);
        pagerLayout.setCurrentItem(0);
        tabView.setCurrentTab(ReplaceTabView.TabState.ALBUM);
    }

    @Override
    void onGalleryPageSelected(int position) {
        ReplaceTabView.TabState state;
        if (RtlCompat.isRtl()) {
            // In RTL the pages are mirrored, so page 1 is the album tab; for example, RTL position
            // 0 and LTR position 1 both give ALBUM_SET.
            state = position == 1 ? ReplaceTabView.TabState.ALBUM : ReplaceTabView.TabState.ALBUM_SET;
        } else {
            state = position == 0 ? ReplaceTabView.TabState.ALBUM : ReplaceTabView.TabState.ALBUM_SET;
        }
        tabView.setCurrentTab(state);
    }

    public void setShieldedUris(List<Uri> shieldedUris) {
        // The shielded uris are handed over and then refresh redraws every cell.
        albumView.setShieldSource(shieldedUris);
        albumView.refresh();
    }

    @Override
    public void onTabSelected(ReplaceTabView.TabState tabState) {
        // Any tab other than ALBUM scrolls to page 1.
        scrollToPage(tabState == ReplaceTabView.TabState.ALBUM ? 0 : 1);
    }

}
