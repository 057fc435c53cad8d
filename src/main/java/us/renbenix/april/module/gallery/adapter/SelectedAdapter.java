/*
 * Shows thumbnails of the selected items followed by one delete button. When the list is null or
 * empty, it shows no data rows at all, not even the button. Normal rows use view type 10 and the
 * trailing button uses type 11. The button is a plain HeaderFooterHolder, so DimenUtil never calls
 * bindItem for it. A click on a normal row reports its SelectedItem. A click on the button calls
 * the delete listener and then rebinds everything. The list is held by reference, so changes made
 * through the listener show up on that rebind.
 */
package us.renbenix.april.module.gallery.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.glide.RequestOptions;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.april.module.gallery.util.MemoryHelper;

public class SelectedAdapter extends DimenUtil<DimenUtil.HeaderFooterHolder> {
    private LayoutInflater inflater;
    private GlideLoaderView.LoadListener loadListener;
    private List<SelectedItem> selectedItems;

    private OnSelectedItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    public SelectedAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    // the last item (type 11) is the delete button, the rest are normal items (type 10)
    @Override
    public int getItemType(int position) {
        // For example, with 3 items the data count is 4: position 3 is the button (11) and
        // positions 0 to 2 are normal rows (10).
        return hasItems() ? position == getDataCount() - 1 ? 11 : 10 : 10;
    }

    @Override
    public HeaderFooterHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 11) {
            View deleteItem = inflater.inflate(R.layout.selected_delete_item, parent, false);
            // The click handler is set once at creation, because the button's holder is never
            // bound.
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(view);
                }
            });
            // A plain HeaderFooterHolder, so DimenUtil.bindHolder skips this row.
            return new HeaderFooterHolder(deleteItem, SelectedAdapter.this);
        }
        View itemView = inflater.inflate(R.layout.selected_normal_item, parent, false);
        return new SelectedViewHolder(itemView);
    }

    public class SelectedViewHolder extends HeaderFooterHolder implements View.OnClickListener {
        public GlideLoaderView icon;
        public View selectedMark;

        public SelectedViewHolder(View itemView) {
            super(itemView, SelectedAdapter.this);
            bindViews();
            setListeners();
        }

        @Override
        public void onClick(View v) {
            // Only normal rows have this handler, so the data position is always a valid index
            // into selectedItems.
            dispatchClick(v, getDataPosition());
        }

        private void dispatchClick(View view, int position) {
            // Without a listener, nothing is looked up or reported.
            if (itemClickListener != null) {
                SelectedItem item = selectedItems.get(position);
                itemClickListener.onItemClick(view, item);
            }
        }

        private void bindViews() {
            icon = (GlideLoaderView) ScreenUtil.findView(itemView, R.id.selected_icon);
            selectedMark = ScreenUtil.findView(itemView, R.id.selected_selected);
        }

        private void setListeners() {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bindItem(HeaderFooterHolder holder, int position) {
        // Normal rows only; the delete row never gets here as a SelectedViewHolder.
        if (holder instanceof SelectedViewHolder) {
            SelectedViewHolder viewHolder = (SelectedViewHolder) holder;
            SelectedItem selectedItem = selectedItems.get(position);
            Uri uri = selectedItem.getUri();
            Bitmap bitmap = loadCachedBitmap(uri);
            if (bitmap == null) {
                RequestOptions options = MemoryHelper.getStubRequestOptions(position);
                viewHolder.icon.load(uri, GlideDefaults.smallSize, options, loadListener);
            } else {
                // Stops any load still attached to this recycled view before showing the cached
                // bitmap.
                viewHolder.icon.cancelLoad();
                viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.icon.setImageBitmap(bitmap);
            }

            // Visibility is set on every bind, so a recycled row never keeps the previous item's
            // mark.
            viewHolder.selectedMark.setVisibility(selectedItem.isMarked() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getDataCount() {
        // The extra row is the delete button, counted only when there is at least one item.
        return hasItems() ? selectedItems.size() + 1 : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        view.removeAllViewsInLayout();
    }

    public void setSelectedItems(List<SelectedItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setItemClickListener(OnSelectedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnSelectedItemClickListener {
        void onItemClick(View v, SelectedItem selectedItem);
    }

    public interface OnDeleteListener {
        void onDelete(View v);
    }

    private Bitmap loadCachedBitmap(Uri uri) {
        CacheKey cacheKey = new CacheKey(uri, GlideDefaults.smallSize);
        return ThumbnailCache.getInstance().getBitmap(cacheKey);
    }

    private boolean hasItems() {
        return !CollectionTools.isEmpty(selectedItems);
    }

    private void onDeleteClick(View v) {
        if (deleteListener != null) {
            deleteListener.onDelete(v);
        }
        // Runs after the listener, so any removals it made from the shared list are redrawn,
        // including dropping the button once the list is empty.
        notifyDataSetChanged();
    }

    public void setLoadListener(GlideLoaderView.LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
