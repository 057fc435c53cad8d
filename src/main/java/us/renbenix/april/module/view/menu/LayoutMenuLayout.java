/*
 * Shows a horizontal strip of jigsaw layout thumbnails next to a separate "more" button, and
 * tracks which thumbnail is selected. Callers set the rates, the item click listener and the
 * initial jigsaw first. setData then builds a JigsawMenuAdapter that receives those values and
 * scrolls to the initial entry. The adapter renders each thumbnail once on its own single-thread
 * executor, stores it by position in a Bitmap array and reuses it on later binds. Item clicks go
 * to the outer listener first, then select the item whose position is kept in the row's tag.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.preview.model.PreviewState;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class LayoutMenuLayout extends BaseMenuLayout {
    private DampRecyclerView recyclerView;
    private JigsawMenuAdapter adapter;
    private View.OnClickListener itemClickListener;
    private View moreView;
    /**
     * Compared by reference, not with equals, when scrollToJigsaw looks for the entry to select.
     */
    private JigsawData initJigsawData;
    private float insideRate;
    private float edgeRate;
    private float roundedRate;
    private boolean showBorder;

    public LayoutMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_layout, this, true);
        recyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        // Horizontal scrolling turns the menu into a single row of thumbnails.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // setOnMoreClickListener writes straight to this view, so it works as soon as a
        // constructor has run, unlike the item listener.
        moreView = findViewById(R.id.more);
    }

    /**
     * The rates, border flag, item listener and initial jigsaw are read only here, when the
     * adapter is built, so their setters must be called before setData to take effect. A null
     * jigsawList keeps any earlier adapter in place.
     */
    public void setData(List<JigsawData> jigsawList, List<JigsawData> initialList, ImageCacheManager editListener, int rootWidth, int rootHeight) {
        if (jigsawList != null) {
            adapter = new JigsawMenuAdapter(getContext(), jigsawList, initialList);
            adapter.setRates(insideRate, edgeRate, roundedRate);
            adapter.setClickListener(itemClickListener);
            adapter.setUseFirstMargin(showBorder);
            adapter.setRecyclerView(recyclerView);
            adapter.setEditListener(editListener);
            adapter.setItemWidth(rootWidth);
            adapter.setItemHeight(rootHeight);
            recyclerView.setAdapter(adapter);

            scrollToJigsaw(jigsawList);
        }
    }

    /**
     * Needs an adapter already built by setData whenever a match is found, because the match is
     * marked selected on it. With no match, nothing scrolls and the selection is left alone.
     */
    public void scrollToJigsaw(List<JigsawData> jigsawList) {
        //scroll to selected position
        int index = -1;
        for (int i = 0; i < jigsawList.size(); i ++) {
            JigsawData data = jigsawList.get(i);
            if (data == initJigsawData) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Half the number of thumbnails that fit across the screen, in integer division. With
            // a 1080 px screen and a 180 px table size: 1080 / 180 / 2 = 3, so index 10 scrolls to
            // position 7 and the selected item lands about mid-screen.
            int visibleSize = ScreenUtil.getInstance().getScreenWidth() / ScreenUtil.getInstance().getDimenPx(R.dimen.layout_table_view_size) / 2;
            int scrollPosition = index - visibleSize;
            // Indexes near the start need no scroll, so a result of zero or less is skipped.
            if (scrollPosition > 0) {
                recyclerView.scrollToPosition(scrollPosition);
            }
            adapter.setSelectedPosition(index);
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setOnMoreClickListener(View.OnClickListener clickListener) {
        moreView.setOnClickListener(clickListener);
    }

    /**
     * Returns the initialList entry at this position, not the displayed jigsawList entry. It
     * returns null only when setData has not built an adapter yet.
     */
    public JigsawData getJigsawData(int position) {
        if (adapter != null) {
            return adapter.getJigsawData(position);
        }
        return null;
    }

    public boolean isSelected(int position) {
        return adapter.isSelected(position);
    }

    public void setInitJigsawData(JigsawData data) {
        initJigsawData = data;
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    public void setInSideRate(float insideRate) {
        this.insideRate = insideRate;
    }

    public void setRoundedRate(float roundedRate) {
        this.roundedRate = roundedRate;
    }

    public static class JigsawMenuAdapter extends BaseMenuAdapter {
        private Context context;
        private List<JigsawData> jigsawList;
        private List<JigsawData> initialList;
        private Bitmap[] bitmaps;
        private View.OnClickListener clickListener;
        private ExecutorService executor;
        private ImageCacheManager editListener;
        private float insideRate;
        private float edgeRate;
        private float roundedRate;
        private int itemWidth;
        private int itemHeight;
        private int firstEndMargin;
        private int middleMargin;
        private boolean useFirstMargin;

        public JigsawMenuAdapter(Context context, List<JigsawData> jigsawList, List<JigsawData> initialList) {
            this.context = context;
            this.jigsawList = jigsawList;
            // Sized once from the list, so jigsawList must not grow after the adapter is built or
            // the cache lookups go out of range.
            this.bitmaps = new Bitmap[jigsawList.size()];
            this.initialList = initialList;
            this.middleMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_layout_middle_margin);
            this.firstEndMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_layout_first_end_margin);
            notifyItemsInserted(getItemCount());
            // One executor per adapter, so thumbnail renders run one at a time in the order they
            // were bound.
            executor = Executors.newSingleThreadExecutor();
        }

        private View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                    @Override
                    protected boolean onIdle() {
                        // The tag holds the adapter position that bindItem set on this row.
                        int position = (int) v.getTag();
                        selectItem(position, v);
                        return false;
                    }
                });
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public MenuItemHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, parent, false);
            view.setOnClickListener(clickHandler);
            return new MenuItemHolder(view);
        }

        public void bindItem(MenuItemHolder holder, int position) {
            // Both the click handler and the background render's staleness check read this
            // position tag.
            holder.itemView.setTag(position);
            holder.itemView.setSelected(isSelected(position));
            JigsawData jigsaw = jigsawList.get(position).clone();
            int spaceHeight = ScreenUtil.getInstance().getDimenPx(R.dimen.layout_script_height);
            // computeSize returns {width, height}. Both sizes are used for the render and for the
            // image view's layout params below.
            int[] targetSize = LayoutParamsFactory.computeSize(jigsaw.getWidth(), jigsaw.getHeight());
            int itemSize = targetSize[0];
            int bitmapSize = targetSize[1];
            // A null slot means no render has finished for this position yet, so a new render task
            // is queued. Otherwise the stored bitmap is shown at once.
            if (bitmaps[position] == null) {
                JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.createCachedMaker(context, itemSize, bitmapSize, false, false, editListener);
                JigsawPhotoTableView jigsawView = LayoutParamsFactory.createTableView(context, itemSize, bitmapSize, jigsaw, itemViewMaker);
                PreviewState.ensureInSideRate(jigsaw);
                jigsawView.setInSideFrameRate(jigsaw.getInSideRate());
                //后台渲染缩略图并缓存到bitmaps
                new AsyncTask<Object, Void, Object[]>() {
                    @Override
                    protected Object[] doInBackground(Object... params) {
                        // Argument order from executeOnExecutor: 0 jigsaw, 1 image view, 2 cache
                        // array, 3 width, 4 height, 5 position, 6 table view, 7 to 9 rates.
                        int width = (int) params[3];
                        int height = (int) params[4];
                        JigsawPhotoTableView jigsawView = (JigsawPhotoTableView) params[6];
                        Bitmap bitmap = LayoutParamsFactory.renderBitmap(jigsawView, width, height);
                        Bitmap[] cacheBitmaps = (Bitmap[]) params[2];
                        int position = (int) params[5];
                        // The bitmap is cached even if the row is later rebound, so the next bind
                        // of this position takes the cached branch.
                        cacheBitmaps[position] = bitmap;
                        // Result order: 0 image view, 1 bitmap, 2 table view, 3 to 5 rates, 6
                        // position. applyResult reads these indexes.
                        return new Object[]{params[1], bitmap, jigsawView, params[7], params[8], params[9], position};
                    }

                    @Override
                    protected void onPostExecute(Object[] result) {
                        applyResult(result);
                    }

                    protected void applyResult(Object[] result) {
                        // The image must be a direct child of the row, because its parent's tag is
                        // what gets compared. The boxed position equals the Integer tag only when
                        // the row still shows the same position.
                        ImageView imageView = (ImageView) result[0];
                        // the row may have been reused for another layout meanwhile
                        if (result[6].equals(((View) imageView.getParent()).getTag())) {
                            imageView.setImageBitmap((Bitmap) result[1]);
                        }
                        JigsawPhotoTableView jigsawView = (JigsawPhotoTableView) result[2];
                    }
                }.executeOnExecutor(executor, jigsaw, holder.imageView, bitmaps, itemSize, bitmapSize,
                        position, jigsawView, insideRate, edgeRate, roundedRate);
            } else {
                holder.imageView.setImageBitmap(bitmaps[position]);
            }
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(itemSize, bitmapSize);
            holder.imageView.setLayoutParams(imageLp);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            //计算顶部margin,使item在底部栏中垂直居中
            int topMargin = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height) - bitmapSize - spaceHeight) / 2;
            lp.topMargin = topMargin;
            // With a single item, this branch wins over the last-item branch, so that item gets no
            // end margin.
            if (position == 0) {
                // The first item's start margin is middleMargin when useFirstMargin is set,
                // otherwise firstEndMargin.
                RtlCompat.setStartMargin(lp, useFirstMargin ? middleMargin : firstEndMargin);
                RtlCompat.setEndMargin(lp, 0);
            } else if (position == jigsawList.size() - 1) {
                RtlCompat.setStartMargin(lp, middleMargin);
                RtlCompat.setEndMargin(lp, firstEndMargin);
            } else {
                RtlCompat.setStartMargin(lp, middleMargin);
                RtlCompat.setEndMargin(lp, 0);
            }
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return jigsawList.size();
        }

        public JigsawData getJigsawData(int position) {
            return initialList.get(position);
        }


        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setEditListener(ImageCacheManager editListener) {
            this.editListener = editListener;
        }

        public void setRates(float insideRate, float edgeRate, float roundedRate) {
            this.insideRate = insideRate;
            this.edgeRate = edgeRate;
            this.roundedRate = roundedRate;
        }

        public void setUseFirstMargin(boolean use) {
            this.useFirstMargin = use;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }
    }

    public static class MenuItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MenuItemHolder(View itemView) {
            super(itemView);
            // The background render checks the tag on this view's parent, so R.id.image must sit
            // directly under the row root.
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
