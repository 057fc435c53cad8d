/*
 * Menu of splicing recommendations in a horizontal RecyclerView. setRecommendArray builds a
 * RecommendMenuAdapter: its first item is a fixed effect image, and each later item maps to one
 * recommendation and shows one of six icons in turn. Item clicks reach the caller's listener at
 * once. Marking the tapped position as selected waits for an idle callback on the main queue.
 */
package us.renbenix.april.module.view;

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

import us.renbenix.april.appbase.glide.RoundedCornersTransformation;
import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;
import us.renbenix.april.module.view.menu.AnimatorMenuLayout;

public class RecommendMenuLayout extends AnimatorMenuLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public RecommendMenuLayout(Context context) {
        super(context);
        init();
    }

    public RecommendMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and gives its RecyclerView a horizontal
     * LinearLayoutManager.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_menu_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * A null array leaves any current adapter in place. Otherwise a new adapter replaces it, with
     * its selection sized for the recommendations plus one.
     */
    public void setRecommendArray(SpliceRecommend[] recommendArray, OnClickListener listener) {
        if (recommendArray != null) {
            RecommendMenuAdapter recyclerViewAdapter = new RecommendMenuAdapter(getContext());
            recyclerViewAdapter.setRecommends(recommendArray);
            recyclerViewAdapter.setClickListener(listener);
            recyclerViewAdapter.attachRecyclerView(recyclerView);
            recyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * The cast assumes the adapter came from setRecommendArray; it is null before the first
     * non-null call.
     */
    public RecommendMenuAdapter getRecommendRecyclerViewAdapter() {
        return (RecommendMenuAdapter) recyclerView.getAdapter();
    }

    /**
     * Returns no layout resource id; the content is inflated in init instead.
     */
    @Override public int getLayout() {
        return 0;
    }

    @Override public View getBottomLayout() {
        return null;
    }


    public static class RecommendMenuAdapter extends BaseMenuAdapter implements View.OnClickListener {

        /**
         * Used in turn by (position - 1) % 6, so the seventh recommendation shows the first icon
         * again.
         */
        private static final int[] itemIcons = new int[]{
                R.drawable.splice_ct_1,
                R.drawable.splice_ct_2, R.drawable.splice_ct_3,
                R.drawable.splice_ct_4, R.drawable.splice_ct_5,
                R.drawable.splice_ct_6
        };

        protected Context context;
        private SpliceRecommend[] recommends;
        /**
         * Side length in pixels of each square item.
         */
        private int itemSize;
        private int itemMargin;
        /**
         * Top margin that centres an item vertically in the bottom menu height; a height of 100
         * and an item of 60 give 20.
         */
        private int topOffset;
        private OnClickListener clickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RecommendMenuAdapter(Context context) {
            this.context = context;
            this.itemSize = ScreenUtil.getInstance().getDimenPx(R.dimen.text_menu_item_size);
            this.itemMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_menu_other_margin);
            this.topOffset = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height) - this.itemSize) / 2;
        }

        /**
         * Each item is a bare ImageView that sends its clicks through this adapter.
         */
        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            ImageView itemView = new ImageView(context);
            itemView.setOnClickListener(this);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            itemView.setLayoutParams(params);
            return holder;
        }

        public void bindHolder(ItemViewHolder holder, int position) {
            // onClick reads this tag back to find which item was tapped.
            holder.itemView.setTag(R.id.position, position);
            holder.itemView.setSelected(isPositionSelected(position));

            // Position 0 is the fixed effect item, loaded through Glide with rounded corners and
            // no recommendation tag. Later positions carry recommends[position - 1] as their tag.
            if (getItemViewType(position) == 0) {
                Glide.with(context).load(R.drawable.metro_on_effect)
                        .transform(new RoundedCornersTransformation(context, 5))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.image);
                holder.itemView.setTag(R.id.recommend, null);
            } else {
                SpliceRecommend recommend = recommends[position - 1];
                holder.itemView.setTag(R.id.recommend, recommend);
                holder.image.setImageResource(itemIcons[(position - 1) % itemIcons.length]);
            }

            // Params are rebuilt on every bind. Each item gets a start margin, and only the last
            // one also gets an end margin, so the row has equal spacing at both ends.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            params.topMargin = topOffset;
            RtlCompat.setStartMargin(params, itemMargin);
            if (position == getItemCount() - 1) {
                RtlCompat.setEndMargin(params, itemMargin);
            } else {
                RtlCompat.setEndMargin(params, 0);
            }

            holder.itemView.setLayoutParams(params);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // The extra item is the leading effect entry; setRecommends must run before the
            // adapter is used.
            return recommends.length + 1;
        }

        public void setClickListener(OnClickListener listener) {
            clickListener = listener;
        }

        /**
         * The caller's listener runs right away; the selection change runs later, when the main
         * queue is idle.
         */
        @Override
        public void onClick(final View view) {
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override protected boolean onIdle() {
                    int position = (Integer) view.getTag(R.id.position);
                    if (position != -1) {
                        RecommendMenuAdapter.this.selectPosition(position, view);
                    }
                    return false;
                }
            });
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        /**
         * @return true 表示点的是已选中的样式，不用再应用
         */
        public boolean handleClick(Integer position) {
            // A null position counts as not selected.
            return position != null && isPositionSelected(position);
        }

        public void setRecommends(SpliceRecommend[] recommends) {
            this.recommends = recommends;
            // Selection is sized to the item count, which is the recommendations plus the leading
            // effect item.
            initSelection(getItemCount());
        }

    }

    /**
     * Holder whose image field is the item view itself, cast to ImageView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;


        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }

    }


}
