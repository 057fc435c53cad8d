/*
 * Shows the items of one album as a four-column grid, backed by an AlbumAdapter and a
 * GridDecoration that the constructor creates. Spacer rows at the top and bottom span the full
 * width. Setters forward selected uris, shielded uris, a selection lock and listeners to the
 * adapter; most of them do not redraw, so callers use refresh afterwards.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.adapter.AlbumAdapter;
import us.renbenix.april.module.gallery.adapter.DimenUtil;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class AlbumView extends DampRecyclerView {

    private GridDecoration decoration;
    private AlbumAdapter adapter;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setAlbumSource(List<GalleryItem> galleryItemList) {
        adapter.setMediaItems(galleryItemList);
        // The decoration gets the adapter's full item count, which the span lookup treats as
        // including any header and footer rows.
        decoration.setTotalOffset(adapter.getItemCount());
    }

    public void setShieldSource(List<Uri> shieldedUris) {
        adapter.setShieldUris(shieldedUris);
    }

    public List<GalleryItem> getAlbumSource() {
        return adapter.getMediaItems();
    }

    public void setSpanTop(int spanTopDp) {
        // The first call converts dp to pixels and creates the spacer; once the adapter has a
        // header, the dp value goes to setHeaderHeight as it is.
        if (adapter.hasHeader()) {
            adapter.setHeaderHeight(spanTopDp);
        } else {
            int spanTopPx = ScreenUtil.dpToPx(getContext(), spanTopDp);
            adapter.setHeader(DimenUtil.createSpacerView(getContext(), spanTopPx));
        }
    }

    public void setSpanBottom(int spanBottomDp) {
        // Same pattern as setSpanTop, but for the bottom spacer row.
        if (adapter.hasFooter()) {
            adapter.setFooterHeight(spanBottomDp);
        } else {
            int spanTopPx = ScreenUtil.dpToPx(getContext(), spanBottomDp);
            adapter.setFooter(DimenUtil.createSpacerView(getContext(), spanTopPx));
        }
    }

    public void setSelectedSource(List<Uri> source) {
        adapter.setSelectedUris(source);
    }

    public void setOnItemBindListener(AlbumAdapter.OnItemBindListener bindListener) {
        adapter.setItemBindListener(bindListener);
    }

    public void setOnItemClickListener(AlbumAdapter.AlbumClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.LoadListener loadListener) {
        adapter.setLoadListener(loadListener);
    }

    public void scrollToAlbum(GalleryItem galleryItem) {
        int position = adapter.findAlbumPosition(galleryItem);
        // A negative position means the adapter did not find the item, and no scroll happens.
        if (position >= 0) {
            scrollToPosition(position);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        int spanItemSize = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_span_item);
        adapter = new AlbumAdapter(LayoutInflater.from(getContext()));
        // Four columns; the GridDecoration below is also built for 4, so both numbers must change
        // together.
        final GridLayoutManager gm = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        gm.setSmoothScrollbarEnabled(false);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer take the whole row, every item one column; with a header, a
                // footer and 8 items, getItemCount is 10, so positions 0 and 9 span 4 and
                // positions 1 to 8 span 1.
                if (adapter.hasHeader() && position == 0) {
                    return gm.getSpanCount();
                }
                if (adapter.hasFooter() && position == adapter.getItemCount() - 1) {
                    return gm.getSpanCount();
                }
                return 1;
            }
        });

        // spanItemSize comes from the gallery_span_item dimension and is read once when the view
        // is built.
        decoration = new GridDecoration(0, 0, 4, spanItemSize);

        setHasFixedSize(true);
        setLayoutManager(gm);
        setAdapter(adapter);
        addItemDecoration(decoration);
    }

    public void setIfAvoidGallerySelectedState(boolean avoid) {
        // Forwards the flag to the adapter as its selection lock.
        adapter.setSelectionLocked(avoid);
    }

}
