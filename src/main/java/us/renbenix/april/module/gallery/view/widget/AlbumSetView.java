/*
 * Shows album sets as a vertical list with dividers, backed by an AlbumSetAdapter that the
 * constructor creates, so every setter can use it straight away. Optional spacer rows at the top
 * and bottom are created on the first call and resized on later calls.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.adapter.AlbumSetAdapter;
import us.renbenix.april.module.gallery.adapter.DimenUtil;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class AlbumSetView extends DampRecyclerView {

    private AlbumSetAdapter adapter;
    /**
     * Records whether setSpanTop already installed the header spacer; for the footer,
     * setSpanBottom asks the adapter instead.
     */
    private boolean headerAdded;

    public AlbumSetView(Context context) {
        this(context, null);
    }

    public AlbumSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setAlbumSetSource(ArrayList<Album> albums) {
        adapter.setAlbumSets(albums);
    }

    public void setSpanTop(int spanTopDp) {
        // Only the first call converts dp to pixels and creates the spacer view; later calls pass
        // the dp value to setHeaderHeight as it is.
        if (headerAdded) {
            adapter.setHeaderHeight(spanTopDp);
        } else {
            int spanTopPx = ScreenUtil.dpToPx(getContext(), spanTopDp);
            adapter.setHeader(DimenUtil.createSpacerView(getContext(), spanTopPx));
            headerAdded = true;
        }
    }

    public void setSpanBottom(int spanBottomDp) {
        // Same pattern as setSpanTop, except that the adapter reports whether a footer already
        // exists.
        if (adapter.hasFooter()) {
            adapter.setFooterHeight(spanBottomDp);
        } else {
            int spanTopPx = ScreenUtil.dpToPx(getContext(), spanBottomDp);
            adapter.setFooter(DimenUtil.createSpacerView(getContext(), spanTopPx));
        }
    }

    public void refresh() {
        // Redraws every row, for example after setAlbumSetSource has replaced the data.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AlbumSetAdapter.AlbumSetClickListener listener) {
        adapter.setAlbumSetClickListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.LoadListener loadListener) {
        adapter.setLoadListener(loadListener);
    }

    private void initView() {
        int dividerSpan = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_album_set_divider_span);
        int dividerSize = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_album_set_divider_size);
        int dividerColor = ScreenUtil.getInstance().getColor(R.color.gallery_album_set_divider);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Smooth scrollbar sizing is off, so the scrollbar is not estimated from item sizes.
        lm.setSmoothScrollbarEnabled(false);

        adapter = new AlbumSetAdapter(LayoutInflater.from(getContext()));
        // The list's own size does not depend on adapter contents, so data changes do not
        // re-measure the view.
        setHasFixedSize(true);
        setLayoutManager(lm);
        setAdapter(adapter);
        addItemDecoration(new DividerDecoration(dividerSpan, dividerSize, dividerColor));
    }
    
}
