/*
 * Drives the preview gallery's toolbar and selected-items strip on top of the shared gallery
 * controller. bindViews must run first: it finds the toolbar and the strip and registers this
 * presenter as their listener. After that, toolbar taps scroll the pager and pager swipes move the
 * toolbar highlight. Deleting a selected item reloads the gallery view and returns to page 0, and
 * clicking one passes it to the view. Expanding the title slides the album set list in over the
 * pager, while collapsing it or picking an album slides the list away again.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;
import android.view.animation.Animation;

import java.util.List;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.adapter.SelectedAdapter.OnDeleteListener;
import us.renbenix.april.module.gallery.adapter.SelectedAdapter.OnSelectedItemClickListener;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar.PreviewToolbarListener;
import us.renbenix.april.module.gallery.view.widget.SelectedView;

public class PreviewGalleryPresenter extends GalleryController implements OnDeleteListener, OnSelectedItemClickListener, PreviewToolbarListener {

    private PreviewToolbar toolbar;
    private SelectedView selectedView;
    private PreviewGalleryView previewGalleryView;

    public PreviewGalleryPresenter(PreviewGalleryView mGalleryView) {
        super(mGalleryView);
        this.previewGalleryView = mGalleryView;
    }

    @Override
    protected void bindViews(View containerView) {
        super.bindViews(containerView);

        // Both lookups expect these ids with these widget types inside the container; the other
        // methods use the two fields, so they need bindViews to have run.
        toolbar = (PreviewToolbar) ScreenUtil.findView(containerView, R.id.preview_toolbar);
        selectedView = (SelectedView) ScreenUtil.findView(containerView, R.id.gallery_selected);
        selectedView.setOnGlideListener(glideListener);
        selectedView.setOnItemClickListener(this);
        selectedView.setOnDeleteClickListener(this);
        toolbar.setOnToolbarListener(this);

        // Select title by default
        toolbar.selectTitle();
    }

    public void setSelectedList(List<SelectedItem> selectedList) {
        // The strip gets the new list first and is then refreshed so it redraws with it.
        selectedView.setSelectedSource(selectedList);
        selectedView.refresh();
    }

    public void setCurrentPage(int firstVisibleItem) {
        pagerLayout.setCurrentItem(firstVisibleItem);
    }

    public void setCount(int count) {
        toolbar.setCount(count);
    }

    @Override
    public void setAlbum(Album album) {
        // The title goes to the toolbar before super.setAlbum stores the album.
        String albumTitle = album.getTitle();
        toolbar.setTitle(albumTitle);

        // Set album entity
        super.setAlbum(album);
    }

    @Override
    protected void onAlbumSelected(Album album) {
        super.onAlbumSelected(album);

        // Picking an album hides the album set list and shows the pager again before the title
        // arrow rotates.
        showCountView();

        // Rotate title arrow
        toolbar.rotateTitle();
    }

    @Override
    protected void onGalleryPageSelected(int position) {
        // Page order is mirrored in right-to-left layouts: page 0 highlights the count in RTL but
        // the title in LTR, and any other page highlights the other item.
        if (RtlCompat.isRtl()) {
            if (position == 0) {
                toolbar.selectCount();
            } else {
                toolbar.selectTitle();
            }
        } else {
            if (position == 0) {
                toolbar.selectTitle();
            } else {
                toolbar.selectCount();
            }
        }
    }

    @Override
    public void onDelete(View view) {
        // After a deletion the view reloads and the pager jumps back to its first page.
        previewGalleryView.reload();
        setCurrentPage(0);
    }

    @Override
    public void onItemClick(View view, SelectedItem selectedUri) {
        previewGalleryView.updateSelectedItem(selectedUri);
    }

    @Override
    public void onTitleSelected() {
        scrollToPage(0);
    }

    @Override
    public void onCountSelected() {
        scrollToPage(1);
    }

    @Override
    public void onTitleExpanded() {
        hideCountView();
    }

    @Override
    public void onTitleCollapsed() {
        showCountView();
    }

    private void hideCountView() {
        // The album set slides in over the pager, but the pager becomes invisible only when the
        // animation ends, so it stays visible behind the list until then.
        AnimationHelper.showSlideTop(context, albumSetView).setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                pagerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showCountView() {
        // Unlike hideCountView, the pager is shown at once while the album set slides out.
        AnimationHelper.hideSlideTop(context, albumSetView);
        pagerLayout.setVisibility(View.VISIBLE);
    }

}
