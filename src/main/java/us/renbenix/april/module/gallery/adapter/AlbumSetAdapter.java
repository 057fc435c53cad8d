/*
 * Lists albums, each with a cover thumbnail, its name in upper case and its item count, and keeps
 * one highlighted row. A click stores the row's data position, reports the album to the listener,
 * then rebinds every row, so the old highlight is cleared and the new one set. Cover bitmaps come
 * from ThumbnailCache when present, otherwise from a Glide load. The album list is held by
 * reference, and setAlbumSets does not notify the adapter.
 */
package us.renbenix.april.module.gallery.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.glide.RequestOptions;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.util.MemoryHelper;

public class AlbumSetAdapter extends DimenUtil<AlbumSetAdapter.AlbumSetViewHolder> {
    private LayoutInflater inflater;
    private GlideLoaderView.LoadListener loadListener;
    private ArrayList<Album> albumSets;
    private AlbumSetClickListener listener;
    /**
     * Starts at 0, so the first album is highlighted before any click.
     */
    private int selectedPosition = 0;

    public AlbumSetAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    int getDataCount() {
        return CollectionTools.isEmpty(albumSets) ? 0 : albumSets.size();
    }

    @Override
    public AlbumSetViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.album_set_item, viewGroup, false);
        return new AlbumSetViewHolder(itemView);
    }

    @Override
    public void bindItem(AlbumSetViewHolder holder, int position) {
        // The position already has the header removed by DimenUtil, so it indexes albumSets
        // directly.
        Album album = albumSets.get(position);
        Uri uri = getCoverUri(album);
        if (uri == null) {
            // An album without a cover item returns here before any view is touched, including
            // name, count and selection state.
            return;
        }

        Bitmap bitmap = loadCachedBitmap(uri);

        if (bitmap == null) {
            // Options are computed only when a Glide load is actually needed.
            RequestOptions options = MemoryHelper.getStubRequestOptions(position);
            holder.icon.load(uri, GlideDefaults.smallSize, options, loadListener);
        } else {
            // Stops any load still attached to this recycled view, so it cannot replace the cached
            // bitmap.
            holder.icon.cancelLoad();
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.icon.setImageBitmap(bitmap);
        }

        String name = album.getName().toUpperCase();
        // The count is formatted as a plain decimal integer, e.g. 42 becomes "42".
        String count = String.format("%d", album.getCount());

        holder.nameView.setText(name);
        holder.countView.setText(count);

        // setSelected is called only when the state actually changes, in either direction.
        if (selectedPosition == position) {
            if (!holder.itemView.isSelected()) {
                holder.itemView.setSelected(true);
            }
        } else {
            if (holder.itemView.isSelected()) {
                holder.itemView.setSelected(false);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeAllViewsInLayout();
    }

    public void setAlbumSets(ArrayList<Album> albumSets) {
        this.albumSets = albumSets;
    }

    public void setAlbumSetClickListener(AlbumSetClickListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(GlideLoaderView.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public class AlbumSetViewHolder extends HeaderFooterHolder implements View.OnClickListener {
        public GlideLoaderView icon;
        public TextView nameView;
        public TextView countView;

        public AlbumSetViewHolder(View view) {
            super(view, AlbumSetAdapter.this);
            bindViews();
            setListeners();
        }

        @Override
        public void onClick(View v) {
            // The data position matches the index into albumSets, because the header has been
            // removed.
            selectItem(v, getDataPosition());
        }

        private void bindViews() {
            icon = (GlideLoaderView) ScreenUtil.findView(itemView, R.id.album_set_icon);
            nameView = (TextView) ScreenUtil.findView(itemView, R.id.album_set_name);
            countView = (TextView) ScreenUtil.findView(itemView, R.id.album_set_count);
        }

        private void setListeners() {
            itemView.setOnClickListener(this);
        }
    }

    private Bitmap loadCachedBitmap(Uri uri) {
        CacheKey cacheKey = new CacheKey(uri, GlideDefaults.smallSize);
        return ThumbnailCache.getInstance().getBitmap(cacheKey);
    }

    private void selectItem(View v, int position) {
        // Stored before the listener call, so the listener already sees the new selection.
        selectedPosition = position;
        if (listener != null) {
            listener.onAlbumSetClick(v, albumSets.get(position));
        }
        // A full rebind is needed because the previously highlighted row must also be redrawn
        // unselected.
        notifyDataSetChanged();
    }


    public interface AlbumSetClickListener {
        void onAlbumSetClick(View v, Album album);
    }

    private Uri getCoverUri(Album album) {
        // Returns null when the album has no cover item; bindItem treats that as nothing to draw.
        GalleryItem mediaItem = album.getCoverItem();
        if (mediaItem == null) {
            return null;
        }
        return mediaItem.getUri();
    }
}
