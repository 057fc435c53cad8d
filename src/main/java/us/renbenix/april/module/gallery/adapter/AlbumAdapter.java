/*
 * Shows a grid with a camera entry followed by media thumbnails, on top of the DimenUtil base,
 * which adds the optional header and footer. DimenUtil passes bindItem a position with the header
 * already removed, so bindItem and the click handler both treat position 0 as the camera and use
 * position minus one as the index into mediaItems. Each thumbnail is read from ThumbnailCache
 * first and loaded through Glide only on a miss. The shield and selected overlays come from the
 * Uri lists given by the setters. The setters store list references and do not refresh the grid,
 * so callers must notify the adapter themselves.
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
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.common.log.Logger;

/**
 * Declares the concrete holder type to the base class, so createItemHolder and bindItem work
 * directly with AlbumViewHolder.
 */
public class AlbumAdapter extends DimenUtil<AlbumAdapter.AlbumViewHolder> {
    private LayoutInflater inflater;
    private GlideLoaderView.LoadListener loadListener;
    private List<GalleryItem> mediaItems;
    private List<Uri> shieldUris;
    private List<Uri> selectedUris;
    /**
     * When true, isSelected reports false for every item, so no selected overlay is shown whatever
     * selectedUris holds.
     */
    private boolean selectionLocked = false;
    private OnItemBindListener itemBindListener;
    private AlbumClickListener itemClickListener;

    public AlbumAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    int getDataCount() {
        // Counts only the media items; the camera entry is added separately in getItemCount.
        return CollectionTools.isEmpty(mediaItems) ? 0 : mediaItems.size();
    }

    @Override
    public AlbumViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.album_item, viewGroup, false);
        return new AlbumViewHolder(itemView);
    }

    // position 0 is the camera entry, media items start at 1
    @Override
    public void bindItem(AlbumViewHolder holder, int position) {

        // These stub options are used only when a Glide load starts on a cache miss.
        RequestOptions options = MemoryHelper.getStubRequestOptions(position);

        if (position == 0) {
            holder.icon.setImageResource(R.drawable.camera);
            ViewCompat2.setVisibility(holder.selectedView, View.INVISIBLE);
            ViewCompat2.setVisibility(holder.shieldView, View.INVISIBLE);
        } else {
            // Takes the camera offset into account, so adapter data position 3 shows
            // mediaItems[2].
            GalleryItem mediaItem = mediaItems.get(position - 1);
            Uri uri = getUri(mediaItem);
            // A cache hit, keyed by the Uri at GlideDefaults.smallSize, avoids starting a Glide
            // request at all.
            Bitmap bitmap = loadCachedBitmap(uri);

            if (bitmap == null) {
                holder.icon.load(uri, GlideDefaults.smallSize, options, loadListener);
            } else {
                // Stops any load still attached to this recycled view from an earlier bind, before
                // the cached bitmap is set directly.
                holder.icon.cancelLoad();
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setImageBitmap(bitmap);
            }

            // Both overlays are set on every bind, shown or hidden, so a recycled view never keeps
            // the previous item's state.
            ViewCompat2.setVisibility(holder.shieldView, isShielded(mediaItem) ? View.VISIBLE : View.INVISIBLE);
            ViewCompat2.setVisibility(holder.selectedView, isSelected(mediaItem) ? View.VISIBLE : View.INVISIBLE);
            // Runs last, so the listener sees the overlays already set and can change them.
            dispatchBind(holder, mediaItem);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the camera entry. For example, 5 items with a header and no footer give
        // 6 from the base class and 7 in total.
        return super.getItemCount() + 1;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the RecyclerView's child views once this adapter is detached from it.
        recyclerView.removeAllViewsInLayout();
    }

    public GalleryItem getMediaItem(int position) {
        // Takes an index into mediaItems, not an adapter position; onClick subtracts the camera
        // offset before calling it.
        return mediaItems.get(position);
    }

    /**
     * Returns the index of the first item equal to mediaItem by equals, or -1 when the list is
     * null, empty or has no match.
     */
    public int indexOf(GalleryItem mediaItem) {
        final int count = CollectionTools.size(mediaItems);
        if (count == 0) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (mediaItem.equals(mediaItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    // adapter position of the item (after the header and the camera entry), -1 if absent
    public int findAlbumPosition(GalleryItem mediaItem) {
        int index = indexOf(mediaItem);
        // For example, index 2 with a header present gives 2 + 1 + 1 = 4.
        return index < 0 ? -1 : index + 1 + (hasHeader() ? 1 : 0);
    }

    public void setSelectedUris(List<Uri> selectedUris) {
        this.selectedUris = selectedUris;
    }

    public void setMediaItems(List<GalleryItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setShieldUris(List<Uri> shieldUris) {
        this.shieldUris = shieldUris;
    }

    public List<GalleryItem> getMediaItems() {
        return mediaItems;
    }

    public void setItemBindListener(OnItemBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;
    }

    public void setItemClickListener(AlbumClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadListener(GlideLoaderView.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSelectionLocked(Boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }


    public class AlbumViewHolder extends HeaderFooterHolder implements View.OnClickListener {
        public GlideLoaderView icon;
        public View shieldView;
        public View selectedView;

        public AlbumViewHolder(View itemView) {
            super(itemView, AlbumAdapter.this);
            icon = (GlideLoaderView) ScreenUtil.findView(itemView, R.id.album_icon);
            shieldView = ScreenUtil.findView(itemView, R.id.album_shield);
            selectedView = ScreenUtil.findView(itemView, R.id.album_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getDataPosition has already removed the header, so 0 here is always the camera
            // entry.
            int position = getDataPosition();
            if (position == 0) {
                // The camera entry is reported with a null item.
                dispatchClick(v, null);
            } else {
                GalleryItem mediaItem = getMediaItem(position - 1);
                boolean isShield = isShielded(mediaItem);
                // A click on a shielded item is logged and dropped, so the click listener never
                // receives it.
                if (isShield) {
                    Logger.debug("AlbumAdapter :ViewHolder: mediaItem is shield");
                    return;
                }
                dispatchClick(v, mediaItem);
            }
        }
    }

    public interface OnItemBindListener {
        void onItemBind(AlbumViewHolder holder, GalleryItem mediaItem);
    }

    /**
     * Builds the key from the Uri and smallSize, the same size passed to the Glide load on a miss.
     */
    private Bitmap loadCachedBitmap(Uri uri) {
        CacheKey cacheKey = new CacheKey(uri, GlideDefaults.smallSize);
        return ThumbnailCache.getInstance().getBitmap(cacheKey);
    }

    private Uri getUri(GalleryItem mediaItem) {
        if (mediaItem == null) {
            return null;
        }
        return mediaItem.getUri();
    }

    private void dispatchBind(AlbumViewHolder viewHolder, GalleryItem mediaItem) {
        if (itemBindListener != null) {
            itemBindListener.onItemBind(viewHolder, mediaItem);
        }
    }

    private void dispatchClick(View view, GalleryItem mediaItem) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, mediaItem);
        }
    }


    public interface AlbumClickListener {
        void onItemClick(View view, GalleryItem mediaItem);
    }

    /**
     * Checked in this order: the lock, a null item, an empty list, and finally Uri membership by
     * equals.
     */
    private boolean isSelected(GalleryItem mediaItem) {
        if (selectionLocked) {
            return false;
        }

        if (mediaItem == null) {
            return false;
        }

        if (CollectionTools.isEmpty(selectedUris)) {
            return false;
        }

        Uri uri = mediaItem.getUri();
        return uri != null && selectedUris.contains(uri);
    }

    /**
     * Unlike isSelected, this ignores selectionLocked, so shielded items stay marked and
     * unclickable in either mode.
     */
    private boolean isShielded(GalleryItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }

        if (CollectionTools.isEmpty(shieldUris)) {
            return false;
        }

        Uri uri = mediaItem.getUri();
        return uri != null && shieldUris.contains(uri);
    }

}
