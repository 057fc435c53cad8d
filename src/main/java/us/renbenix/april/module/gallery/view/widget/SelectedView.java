/*
 * Shows the selected items in a four-column vertical grid, with an empty-state view when there is
 * no data. Items reach the SelectedAdapter through setSelectedSource. setSpanTop and setSpanBottom
 * add or resize spacer rows at the top and bottom of the list. The span lookup makes those header
 * and footer rows full width and gives every other position one cell. The empty view is updated
 * only in refresh, so callers should call refresh after changing the data.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.adapter.DimenUtil;
import us.renbenix.april.module.gallery.adapter.SelectedAdapter;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class SelectedView extends RelativeLayout {
    private View emptyView;
    private DampRecyclerView recyclerView;
    private SelectedAdapter adapter;
    private GridDecoration spanDecoration;

    public SelectedView(Context context) {
        this(context, null);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because setupRecycler configures the recyclerView that initView
        // looks up.
        initView();
        setupRecycler();
    }

    public void setSpanTop(int topSpan) {
        // An existing header only has its height changed, so repeated calls resize one spacer
        // instead of adding more.
        if (adapter.hasHeader()) {
            adapter.setHeaderHeight(topSpan);
        } else {
            adapter.setHeader(DimenUtil.createSpacerView(getContext(), topSpan));
        }
    }

    public void setSpanBottom(int bottomSpan) {
        // Same rule as setSpanTop: reuse and resize the footer if one exists, otherwise install a
        // new spacer.
        if (adapter.hasFooter()) {
            adapter.setFooterHeight(bottomSpan);
        } else {
            View footerView = DimenUtil.createSpacerView(getContext(), bottomSpan);
            adapter.setFooter(footerView);
        }
    }

    public void setSelectedSource(List<SelectedItem> source) {
        adapter.setSelectedItems(source);
        // Reads the adapter count after the new items are set. That count includes any header and
        // footer positions, as the footer check at getItemCount() - 1 shows.
        spanDecoration.setTotalOffset(adapter.getItemCount());
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged and decides emptiness by getDataCount, not getItemCount.
        updateEmptyState();
    }

    public void setOnItemClickListener(SelectedAdapter.OnSelectedItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setOnDeleteClickListener(SelectedAdapter.OnDeleteListener listener) {
        adapter.setDeleteListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.LoadListener listener) {
        adapter.setLoadListener(listener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.selected_layout, this, true);

        emptyView = ScreenUtil.findView(this, R.id.selected_empty);
        recyclerView = ScreenUtil.findView(this, R.id.selected_recycler);
    }

    private void setupRecycler() {
        // The same column count goes to both the layout manager and GridDecoration, so the spacing
        // lines up with the columns.
        int spanItemCount = 4;
        int spanItemSpacing = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_span_item);
        adapter = new SelectedAdapter(LayoutInflater.from(getContext()));
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanItemCount, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        // Suppose the adapter reports 7 positions with both spacer rows. Positions 0 and 6 take
        // all 4 columns, and positions 1 to 5 take one cell each, giving one row of 4 and one row
        // of 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.hasHeader() && position == 0) {
                    // head
                    return layoutManager.getSpanCount();
                }

                if (adapter.hasFooter() && position == adapter.getItemCount() - 1) {
                    // bottom
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });

        spanDecoration = new GridDecoration(0, 0, spanItemCount, spanItemSpacing);

        // Tells RecyclerView that adapter changes do not change its own size, so data updates do
        // not force the parent to relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(spanDecoration);
    }

    private void updateEmptyState() {
        if (adapter.getDataCount() > 0) {
            // INVISIBLE rather than GONE keeps the empty view's space in the layout while it is
            // hidden.
            emptyView.setVisibility(INVISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }
}
