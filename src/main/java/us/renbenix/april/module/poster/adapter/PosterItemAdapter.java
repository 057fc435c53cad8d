/*
 * Grid adapter that flattens a category's children into one run of poster cells and lets each cell
 * download or open its poster. getItem and getItemCount walk productCategoryList in order, so
 * position 0 is the first child's first item and positions carry on into the next child. Each
 * adapter owns a DownloadHelper and acts as its DataSource, while the HolderProvider set by the
 * owner lets the helper reach cells that are bound. Binding combines each item's installState with
 * the helper's remembered ids, and a tap either starts a download or passes the item to the item
 * listener.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.RatioImageView;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGPosterTag;

public class PosterItemAdapter extends RecyclerView.Adapter implements DownloadHelper.DataSource {
    DownloadHelper.HolderProvider viewHolderProvider;
    PGProductCategory category;
    ViewBinder<PGProductItem> itemListener;
    /**
     * Created in the constructor with this adapter as its data source, so every item lookup the
     * helper makes goes through getItem and findPositions below.
     */
    DownloadHelper installer;
    Context context;

    public PosterItemAdapter(Context context) {
        this.context = context;

        installer = new DownloadHelper(context);
        installer.setDataSource(this);
    }

    public void setCategory(PGProductCategory category) {
        this.category = category;
    }

    public void setItemListener(ViewBinder<PGProductItem> listener) {
        itemListener = listener;
    }

    public void setViewHolderProvider(DownloadHelper.HolderProvider provider) {
        viewHolderProvider = provider;
    }

    /**
     * Cell holding the poster image, a shade, a wait label and a download icon; only taps on the
     * image are handled.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadHelper.ItemHolder {
        RatioImageView imageView;
        View shadeView;
        TextView waitView;
        ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = (RatioImageView) ScreenUtil.findView(itemView, R.id.category_poster_icon);
            shadeView = ScreenUtil.findView(itemView, R.id.category_poster_shade);
            waitView = (TextView) ScreenUtil.findView(itemView, R.id.category_download_wait);
            iconView = (ImageView) ScreenUtil.findView(itemView, R.id.category_download_icon);

            // Mirrors the download icon horizontally in right-to-left layouts.
            if (RtlCompat.isRtl()) {
                iconView.setScaleX(-1.0f);
            }

            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // An item in state 1 (downloading) matches neither branch below, so taps during a
            // download do nothing.
            int position = getAdapterPosition();
            PGProductItem item = getItem(position);

            if (item.installState == 2) {
                notifyItemClicked(itemView, item);
            }

            if (item.installState == 0) {
                installer.startDownload(item, this);
            }
        }

        /**
         * Parses both sizes as floats and sets width over height; for example "600" and "900" give
         * about 0.667. Text that is not a number throws NumberFormatException, and a height of "0"
         * gives infinity, or NaN when the width is also "0".
         */
        public void setRatio(String width, String height) {
            float w = Float.valueOf(width);
            float h = Float.valueOf(height);

            imageView.setWhRatio(w / h);
        }

        @Override
        public View getWaitView() {
            return waitView;
        }

        @Override
        public View getIconView() {
            return iconView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_poster_view, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {
        PGProductItem item = getItem(position);
        if(item == null) return;

        // installState: 0 not downloaded, 1 downloading, 2 installed
        if(item.installState != 2 &&
                installer.isInstalled(item.itemGuid)) {
            // Marks the model installed when the helper remembers the id, for example for a cell
            // that was off screen when its download succeeded and is being bound again now.
            item.installState = 2;
        }

        // The tag for the item's pid supplies the icon and the size; the icon is resolved to a
        // product icon uri when one is found, and otherwise the icon string itself is loaded as
        // the url.
        PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(item.pid);
        PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(tag.icon);
        String url = productIcon == null ? tag.icon : productIcon.uri;

        // The wait view shows only in state 1 and the download icon only in state 0, so an
        // installed item shows neither.
        holder.waitView.setVisibility(item.installState == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.iconView.setVisibility(item.installState == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.setRatio(tag.width, tag.height);

        // RESULT makes Glide cache the resized image on disk rather than the source, and the
        // placeholder is shown until the load completes.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.category_poster_place).into(holder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Sums the item counts of all children, for example children holding 3 and 5 items give 8;
        // the count is 0 when there is no category or no child list.
        if(category == null || category.productCategoryList == null) return 0;

        int count = 0;
        for (PGProductCategory item : category.productCategoryList) {
            count += item.productItemList.size();
        }

        return count;
    }

    @Override
    public List<Integer> findPositions(String id) {
        // Returns null rather than an empty list when there are no items, which getItemHolders
        // treats as no positions. The same id can occur in more than one child, and every matching
        // position is returned.
        int count = getItemCount();
        if (getItemCount() == 0) return null;

        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            PGProductItem item = getItem(i);
            if(item == null) continue;

            if (item.itemGuid.equals(id)) {
                positions.add(i);
            }
        }

        return positions;
    }

    @Override
    public PGProductItem getItem(int position) {
        // Maps a flat position to a child and an offset. With children of 3 and 5 items, position
        // 4 fails the first check (4 < 3), count becomes 3, then 4 < 8 selects index 1 of the
        // second child. Positions at or beyond the total return null.
        if(category == null || category.productCategoryList == null) return null;

        int count = 0;
        int total = category.productCategoryList.size();

        for (int i = 0; i < total; i++) {
            PGProductCategory item = category.productCategoryList.get(i);
            int next = count + item.productItemList.size();
            if (position < next) {
                return item.productItemList.get(position - count);
            }

            count = next;
        }

        return null;
    }

    @Override
    public DownloadHelper.ItemHolder getItemHolder(int position) {
        // Uses the provider given to setViewHolderProvider, and returns null when nothing is bound
        // at the position or the holder is not an ItemHolder.
        RecyclerView.ViewHolder holder = viewHolderProvider.findViewHolder(position);
        if (holder != null && holder instanceof DownloadHelper.ItemHolder) {
            return (DownloadHelper.ItemHolder) holder;
        }

        return null;
    }

    /**
     * Does nothing when no item listener is set.
     */
    private void notifyItemClicked(View view, PGProductItem item) {
        if (itemListener != null) {
            itemListener.bindItem(view, item);
        }
    }
}
