/*
 * Shows a horizontal strip of rounded tiles with one tile per sticker in an array, and each tile
 * loads its sticker's icon with Glide. Every constructor runs initView, which prepares the
 * RecyclerView. setStickerArray then builds a new StickAdapter with the array and an external
 * click listener and installs it. Each bound tile carries its sticker and its position as view
 * tags. A click queues an idle-time task that reads the position tag and calls onStickerClicked,
 * then forwards the click to the external listener at once, so that listener runs before the task.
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

import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;

public class StickMenuLayout extends AnimatorMenuLayout {
    /**
     * Horizontal list taken from the inflated layout; each setStickerArray call gives it a new
     * adapter.
     */
    private RecyclerView recyclerView;

    public StickMenuLayout(Context context) {
        super(context);
        initView();
    }

    public StickMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout and sets up a horizontal list with no item animator. Every constructor
     * runs this before setStickerArray can be called.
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
     * There is no placeholder tile here: position i shows stickers[i]. The array must not be null,
     * because getItemCount reads its length.
     */
    public void setStickerArray(StickMenu.Sticker[] stickers, OnClickListener clickListener) {
        StickAdapter adapter = new StickAdapter(getContext());
        adapter.setStickers(stickers);
        adapter.setOnItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    public static class StickViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * Serves as the click listener of every tile it creates, so one onClick handles all tiles and
     * can tell them apart only by their tags.
     */
    public static class StickAdapter extends BaseMenuAdapter implements OnClickListener{
        private StickMenu.Sticker[] stickers;
        private OnClickListener clickListener;
        protected Context context;
        private int itemSize;
        private int margin;
        /**
         * Centers a tile vertically in the bottom menu height: (menu height - itemSize) / 2, using
         * integer division.
         */
        private int topMargin;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((StickViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public StickAdapter(Context context) {
            this.context = context;
            itemSize = ScreenUtil.getInstance().getDimenPx(R.dimen.text_menu_item_size);
            margin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_menu_other_margin);
            topMargin = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        /**
         * Tiles are bare ImageViews with the adapter as their click listener; the layout params
         * set here are replaced on every bind.
         */
        public StickViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener(this);
            imageView.setBackgroundResource(R.drawable.white_round);
            StickViewHolder holder = new StickViewHolder(imageView);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return holder;
        }

        /**
         * The sticker and position tags let onClick find the clicked item from the view alone, and
         * they are rewritten on every bind, so a recycled view always carries its current
         * position.
         */
        public void bindItemHolder(StickViewHolder holder, int position) {
            holder.itemView.setTag(R.id.sticker, stickers[position]);
            holder.itemView.setTag(R.id.position, position);
            Glide.with(context).load(stickers[position].getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(
                    holder.imageView);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemSize, itemSize);
            lp.topMargin = topMargin;
            RtlCompat.setStartMargin(lp, margin);
            // Only the last tile gets a right margin matching the start margin; with four
            // stickers, position 3 gets it and positions 0 to 2 get 0.
            if (position == getItemCount() -1) {
                lp.rightMargin = margin;
            } else {
                lp.rightMargin = 0;
            }
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return stickers.length;
        }

        public void setOnItemClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * onStickerClicked is deferred until the main queue is idle, so it runs after this method
         * returns; the external listener is called synchronously before it.
         */
        @Override
        public void onClick(final View v) {
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override
                protected boolean onIdle() {
                    int position = (Integer) v.getTag(R.id.position);
                    // Skips a position of -1; bindItemHolder itself only stores indices from 0
                    // upward.
                    if (position != -1) {
                        StickAdapter.this.onStickerClicked(position, v);
                    }
                    return false;
                }
            });
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }

        /**
         * Keeps the caller's array and reports its length to onItemCountChanged.
         */
        public void setStickers(StickMenu.Sticker[] stickers) {
            this.stickers = stickers;
            onItemCountChanged(getItemCount());
        }
    }
}
