/*
 * Shows a horizontal strip of rounded image tiles in which the first tile is an empty entry and
 * each later tile shows the image of one Water from a list. Every constructor runs initView, which
 * inflates the layout and prepares the RecyclerView. setSpliceWaterList then builds a new
 * SpliceTextAdapter, hands it the list and a click listener, and installs it on that RecyclerView.
 * The adapter creates bare ImageViews as tiles and routes all their clicks to that one listener.
 * The listener can read the bound Water from the clicked view's R.id.water tag, which is null for
 * the empty tile.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

import us.renbenix.april.appbase.glide.RoundedCornersTransformation;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.SpliceDataCache;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;

public class SpliceTextMenuLayout extends AnimatorMenuLayout {
    /**
     * Horizontal list taken from the inflated layout; each call to setSpliceWaterList gives it a
     * new adapter.
     */
    private RecyclerView recyclerView;

    public SpliceTextMenuLayout(Context context) {
        super(context);
        initView();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates stick_menu_layout into this view and gives the list a horizontal linear layout
     * manager; with the item animator removed, changes to the list appear without animation.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.stick_menu_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
    }

    /**
     * A new adapter is built on every call, so the previous adapter and its listener are dropped.
     * A null list is accepted and shows only the empty tile.
     */
    public void setSpliceWaterList(List<Water> waterList, OnClickListener clickListener) {
        SpliceTextAdapter adapter = new SpliceTextAdapter(getContext());
        adapter.setWaters(waterList);
        adapter.setOnItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns 0 here and null from getBottomLayout; the view tree comes only from initView.
     */
    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    /**
     * The item view is itself the ImageView, so the holder only casts it; createItemHolder always
     * passes an ImageView root.
     */
    public static class SpliceTextViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SpliceTextViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * Position 0 is a fixed empty tile, and positions 1 to n map to waters index 0 to n-1. Clicks
     * on every tile pass through onClick to the listener given to setOnItemClickListener.
     */
    public static class SpliceTextAdapter extends BaseMenuAdapter implements View.OnClickListener{
        private List<Water> waters;
        private OnClickListener clickListener;
        protected Context context;
        private int itemSize;
        private int margin;
        /**
         * Top margin that centers a tile vertically in the bottom menu height; a 100px height and
         * a 60px tile give (100 - 60) / 2 = 20px, and integer division drops an odd leftover
         * pixel.
         */
        private int topMargin;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((SpliceTextViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public SpliceTextAdapter(Context context) {
            this.context = context;
            itemSize = ScreenUtil.getInstance().getDimenPx(R.dimen.text_menu_item_size);
            margin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_menu_other_margin);
            topMargin = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        /**
         * Each new tile registers the adapter as its click listener, so one handler serves all
         * tiles; the layout params set here are replaced on every bind.
         */
        public SpliceTextViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener(this);
            imageView.setBackgroundResource(R.drawable.white_round);
            SpliceTextViewHolder holder = new SpliceTextViewHolder(imageView);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return holder;
        }

        /**
         * New params are built on every bind so that a recycled view does not keep the right
         * margin of its previous position. Every tile gets the centering top margin and a start
         * margin, which is set through RtlCompat.
         */
        public void bindItemHolder(SpliceTextViewHolder holder, int position) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemSize, itemSize);
            lp.topMargin = topMargin;
            RtlCompat.setStartMargin(lp, margin);
            holder.itemView.setLayoutParams(lp);
            int itemViewType = getItemViewType(position);
            // Type 1 is the empty tile: its tag and bitmap are cleared so a recycled view shows no
            // stale Water or image.
            if (itemViewType == 1) {
                holder.itemView.setTag(R.id.water, null);
                holder.imageView.setImageBitmap(null);
            } else if (itemViewType == 2) {
                // Position 0 is the empty entry, so waters are shifted by one
                holder.itemView.setTag(R.id.water, waters.get(position - 1));
                // Loads the cached image for the Water's key with corners rounded by
                // RoundedCornersTransformation at 10, and caches the transformed result on disk.
                Glide.with(context).load(SpliceDataCache.getWaterImagePath(waters.get(position - 1).getKey())).transform(
                        new BitmapTransformation[]{new RoundedCornersTransformation(context, 10)}).diskCacheStrategy(
                        DiskCacheStrategy.RESULT).into(holder.imageView);
            }
            // Only the last tile gets a right margin equal to the start margin, which pads both
            // ends of the strip; with three waters the count is 4, so position 3 gets it.
            if (position == getItemCount() -1) {
                lp.rightMargin = margin;
            } else {
                lp.rightMargin = 0;
            }
            // Applied again because the right margin was changed on the same params object after
            // the first setLayoutParams call.
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // A null list still leaves the empty tile, so the count is never below 1.
            if (waters == null) {
                return 1;
            }
            return waters.size() + 1;
        }

        public void setOnItemClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }

        /**
         * Keeps the caller's list and passes the new count, which includes the empty tile, to
         * onItemCountChanged.
         */
        public void setWaters(List<Water> waters) {
            this.waters = waters;
            onItemCountChanged(getItemCount());
        }

        /**
         * Position 0 is type 1 and every other position is type 2; bindItemHolder branches on
         * exactly these two values.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }
    }
}
