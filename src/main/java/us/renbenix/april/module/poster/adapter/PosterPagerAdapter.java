/*
 * Builds one scrolling two-column grid page per top-level category for a pager, creating each
 * page's RecyclerView in createView. Page 0 becomes a banner page whose category children are
 * turned into PosterCategory groups and shown by CategoryBannerAdapter, with rows of view type 0
 * and MoreItem cells spanning the full width. Every other page lists its posters through
 * PosterItemAdapter. Each page gives its adapter a HolderProvider bound to its own RecyclerView,
 * so download callbacks reach cells on that page. A pending ScrollPosition is used only once, when
 * page 0 is built.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import us.renbenix.april.appbase.common.CachePagerAdapter;
import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.poster.category.MoreItem;
import us.renbenix.april.module.poster.category.PosterCategory;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;

public class PosterPagerAdapter extends CachePagerAdapter {
    List<PGProductCategory> categories;
    ViewBinder<PGProductItem> itemListener;
    /**
     * Spacing in pixels, used for page padding and for the gap above banner rows.
     */
    public final int spacing = ScreenUtil.getInstance().getDimenPx(R.dimen.poster_category_space);
    ScrollPosition scrollTarget;
    Context context;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Requested start position for the banner page; resolvePosition keeps it only when it lies
     * inside the group list, so 5 with 3 groups resolves to 0, and it marks that group selected
     * when select is true.
     */
    public static class ScrollPosition {
        public int position;

        public ScrollPosition(int pos) {
            position = pos;
        }

        public int resolvePosition(List<PosterCategory> categories, boolean select) {
            if(position >= 0 && position < CollectionTools.size(categories)) {
                if(select) {
                    categories.get(position).setSelected(true);
                }

                return position;
            }

            return 0;
        }
    }

    public void setScrollTarget(ScrollPosition target) {
        scrollTarget = target;
    }

    public void setCategories(List<PGProductCategory> categories) {
        this.categories = categories;
    }

    /**
     * Clears the target after reading it, so only the first build of page 0 scrolls and any
     * rebuild after that starts at 0.
     */
    public int takeScrollPosition(List<PosterCategory> categories, boolean select) {
        int position = scrollTarget == null ? 0 : scrollTarget.resolvePosition(categories, select);
        scrollTarget = null;
        return position;
    }

    public void setItemListener(ViewBinder<PGProductItem> listener) {
        itemListener = listener;
    }

    @Override
    protected View createView(int position) {
        final RecyclerView recyclerView = new RecyclerView(context);

        // With clipping turned off, cells can draw into the padding area while scrolling instead
        // of being cut off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        PGProductCategory category = categories.get(position);
        if (position == 0) {
            List<PosterCategory> products = PosterCategory.buildCategories(category);
            // Passes false, so building the page does not mark the target group as selected.
            int scrollPosition = takeScrollPosition(products, false);
            final CategoryBannerAdapter bannerAdapter = new CategoryBannerAdapter(context, products);
            bannerAdapter.setLocator(new DownloadHelper.HolderProvider() {
                @Override
                public RecyclerView.ViewHolder findViewHolder(int position) {
                    return recyclerView.findViewHolderForAdapterPosition(position);
                }
            });

            // Two columns: the span lookup gives view type 0 rows and MoreItem cells both columns
            // and every other cell one.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = bannerAdapter.getItemViewType(position);
                    if (viewType == 0) return 2;

                    Object item = bannerAdapter.getRawItem(position);
                    if (item != null && item instanceof MoreItem) return 2;

                    return 1;
                }
            });

            recyclerView.setAdapter(bannerAdapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(spacing, 0, spacing, spacing);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Holds the adapter position despite its name; -1 (no position, for example a
                    // view being removed) gets no offset.
                    int childCount = parent.getChildAdapterPosition(view);
                    if (childCount < 0) return;

                    int orgPos = childCount;
                    int viewType = bannerAdapter.getItemViewType(orgPos);
                    if (viewType != 0) return;

                    // Only view type 0 rows get the spacing above them; every other cell gets no
                    // offset from this decoration.
                    outRect.set(0, spacing, 0, 0);
                }
            });

            // Position 0 is where a new list already starts, so scrolling is needed only for other
            // positions.
            if(scrollPosition != 0) {
                recyclerView.scrollToPosition(scrollPosition);
            }

            bannerAdapter.setItemClickListener(itemListener);
            bannerAdapter.notifyDataSetChanged();
        } else {
            PosterItemAdapter itemAdapter = new PosterItemAdapter(context);
            itemAdapter.setViewHolderProvider(new DownloadHelper.HolderProvider() {
                @Override
                public RecyclerView.ViewHolder findViewHolder(int position) {
                    return recyclerView.findViewHolderForAdapterPosition(position);
                }
            });
            recyclerView.setAdapter(itemAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // Item pages are padded on all sides, whereas the banner page has no top padding
            // because its type 0 rows add their own top offset.
            recyclerView.setPadding(spacing, spacing, spacing, spacing);
            itemAdapter.setCategory(category);
            itemAdapter.setItemListener(itemListener);
            itemAdapter.notifyDataSetChanged();
        }

        return recyclerView;
    }

    @Override
    public int getCount() {
        return CollectionTools.size(categories);
    }
}
