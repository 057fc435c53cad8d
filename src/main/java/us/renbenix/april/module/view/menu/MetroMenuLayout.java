/*
 * Builds a bottom menu with two horizontal lists: a row of metro templates in menuRecycler, filled
 * by setMetroData, and a row of background color swatches in colorRecycler, built by initContent
 * each time attach runs. Both adapters keep adapter position 0 for a "none" cell, so list index i
 * is shown at adapter position i + 1, and the lookup and scroll code adds that offset. attach
 * slides the panels up, and hide slides them down and then removes menuRoot from the container.
 * setJigsawTouchTableView and setOnMetroClickListener must come before setMetroData, because the
 * new adapter captures them. setOnColorClickListener and selectBgColor should come before attach
 * so that initContent picks them up, and attach reads metroAdapter, so it needs setMetroData
 * first.
 */
package us.renbenix.april.module.view.menu;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.appbase.glide.RoundedCornersTransformation;
import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawNormalTableView;
import us.renbenix.april.module.util.AnimationHelper;
import us.renbenix.april.module.util.RecyclerScroller;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class MetroMenuLayout extends AnimatorMenuLayout {

    private DampRecyclerView menuRecycler;
    private MetroAdapter metroAdapter;
    private JigsawNormalTableView tableView;
    /**
     * The raw list passed to setMetroData, in the same order as the adapter items; selectMetroItem
     * searches it by guid.
     */
    private List<PGMetroResItem> metroItems;
    private View.OnClickListener metroClickListener;
    private DampRecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private JigsawData jigsawData;
    private View.OnClickListener colorClickListener;

    /**
     * Swatch images, parallel to metroColorValues: ColorAdapter reads both arrays at position - 1,
     * so the two arrays must keep the same length and order, and the item count comes from this
     * array.
     */
    private static final Integer[] metroColorIcons = new Integer[]{
            R.drawable.metro_color_1, R.drawable.metro_color_2, R.drawable.metro_color_3,
            R.drawable.metro_color_4, R.drawable.metro_color_5, R.drawable.metro_color_6,
            R.drawable.metro_color_7, R.drawable.metro_color_8, R.drawable.metro_color_9,
            R.drawable.metro_color_10, R.drawable.metro_color_11, R.drawable.metro_color_12,
            R.drawable.metro_color_13, R.drawable.metro_color_14, R.drawable.metro_color_15,
            R.drawable.metro_color_16, R.drawable.metro_color_17
    };

    /**
     * Color ints matched against a saved background color; a color found at index i maps to
     * adapter position i + 1 in findColorIndex.
     */
    private static final Integer[] metroColorValues = new Integer[]{
            Color.parseColor("#E55847"), Color.parseColor("#F46E6E"), Color.parseColor("#DC727D"),
            Color.parseColor("#FEBCD8"), Color.parseColor("#FF9746"), Color.parseColor("#FEBD5E"),
            Color.parseColor("#FEE68A"), Color.parseColor("#CCE5BD"), Color.parseColor("#B9D395"),
            Color.parseColor("#89B889"), Color.parseColor("#ADDAD3"), Color.parseColor("#A0C7DB"),
            Color.parseColor("#8DC1D0"), Color.parseColor("#79B5C5"), Color.parseColor("#5A95B2"),
            Color.parseColor("#5DB0FE"), Color.parseColor("#695B7C")
    };

    public MetroMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public MetroMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MetroMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from every constructor; inflates the metro row into this view and gives it a
     * horizontal LinearLayoutManager, so it exists before setMetroData attaches an adapter.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bg_menu_layout, this, true);
        menuRecycler = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(manager);
    }

    public void setJigsawTouchTableView(JigsawNormalTableView tableView) {
        this.tableView = tableView;
    }

    /**
     * The position argument is looked up as a color value in metroColorValues, and the color row
     * is then scrolled so that swatch sits near the middle.
     */
    public void attachAndScroll(ViewGroup container, int position) {
        attach(container);
        if (isMenuShown()) {
            // At least two laid-out children are needed, because the child at index 1 supplies the
            // item width that the scroll helper uses.
            if (colorRecycler != null && colorRecycler.getChildCount() > 1) {
                //scroll to selected position
                View modelView = colorRecycler.getChildAt(1);
                int selectPosition = findColorIndex(position);
                LinearLayoutManager manager = (LinearLayoutManager) colorRecycler.getLayoutManager();
                // Backs up by half the number of swatches that fit on screen, using integer
                // division; for example, with a screen 1080 wide and swatches 90 wide, 12 fit, so
                // selectPosition 10 gives 10 - 6 = 4, and a negative result is clamped to 0.
                int centerPosition = selectPosition - ScreenUtil.getInstance().getScreenWidth() / ScreenUtil.getInstance().getDimenPx(R.dimen.edit_metro_color_width) / 2;
                if (centerPosition < 0) centerPosition = 0;
                RecyclerScroller.scrollToCenter(colorRecycler, modelView.getWidth(), manager.findFirstVisibleItemPosition(), centerPosition);
            }
        }
    }

    @Override
    public void attach(ViewGroup container) {
        // A second attach while attached does nothing, so content and listeners are not built
        // twice; attached is cleared only when the hide animation ends.
        if (!attached) {
            this.container = container;
            initContent();
            scrollerTop = menuRoot.findViewById(R.id.menu_scroller_top);
            scrollerTop.setOnClickListener(scrollerClickListener);
            attached = true;
            // Any running slide or fade is cancelled first so two animations never drive the
            // panels at once.
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            // The offset passed is the adapter's vertical centering margin minus metro_space;
            // metroAdapter must already exist, so setMetroData has to run before attach.
            slideAnimator = AnimationHelper.animatePanelsUpWithDivider(getContext(), getBottomLayout(), topPanel, bottomPanel, scrollerTop, scrollerBottom, menuRecycler, metroAdapter.getBottomMargin() - ScreenUtil.getInstance().getDimenPx(R.dimen.metro_space), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bottom panel is hidden once the slide-up ends; hide makes it visible
                    // again before sliding down.
                    bottomPanel.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void hide() {
        // A hide already in progress is left to finish rather than restarted.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        bottomPanel.setVisibility(VISIBLE);
        fadeAnimator = AnimationHelper.animatePanelsDownWithDivider(getContext(), getBottomLayout(), topPanel, bottomPanel, scrollerTop, scrollerBottom, menuRecycler, metroAdapter.getBottomMargin() - ScreenUtil.getInstance().getDimenPx(R.dimen.metro_space), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing menuRoot and clearing attached at the end lets the next attach rebuild
                // content, including a fresh ColorAdapter.
                container.removeView(menuRoot);
                attached = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setMetroData(List<PGMetroResItem> dataList, MetroItemData initDataItem) {
        // A null list is ignored and any previous adapter stays in place; otherwise a new adapter
        // replaces the old one on every call.
        if (dataList != null) {
            metroAdapter = new MetroAdapter(getContext());
            metroAdapter.setTableView(tableView);
            //点击事件
            metroAdapter.setClickListener(metroClickListener);
            metroItems = dataList;
            List<MetroItem> metroItemList = new ArrayList<>();
            for (PGMetroResItem resItem : dataList) {
                MetroItem metroItem = new MetroItem();
                metroItem.metroItem = resItem;
                // Only the entry whose guid matches initDataItem carries saved item data; each
                // resource guid must be non-null when initDataItem is given.
                if (initDataItem != null && metroItem.metroItem.guid.equals(initDataItem.getGuid())) {
                    metroItem.itemData = initDataItem;
                }
                metroItemList.add(metroItem);
            }
            metroAdapter.setItems(metroItemList);
            metroAdapter.setRecyclerView(menuRecycler);
            menuRecycler.setAdapter(metroAdapter);
        }
    }

    /**
     * itemData must be non-null. The loop does not break, so if guids repeat, the last match wins;
     * the + 1 skips the "none" cell.
     */
    public void selectMetroItem(MetroItemData itemData) {
        if (metroItems != null) {
            int position = -1;
            for (int i = 0; i < metroItems.size(); i++) {
                if (TextUtils.equals(itemData.getGuid(), metroItems.get(i).guid)) {
                    position = i + 1;
                }
            }
            if (position != -1) {
                metroAdapter.setSelectedPosition(position);
                //scroll to selected item
                int visibleSize = ScreenUtil.getInstance().getScreenWidth() / ScreenUtil.getInstance().getDimenPx(R.dimen.text_menu_item_size) / 2;
                int scrollPosition = position - visibleSize;
                if (scrollPosition > 0) {
                    menuRecycler.scrollToPosition(scrollPosition);
                }
            }
        }
    }

    public void setOnMetroClickListener(View.OnClickListener listener) {
        metroClickListener = listener;
    }

    /**
     * The data is stored for initContent to use on the next attach; while the color row exists,
     * the old highlight is cleared and a swatch is highlighted only when the saved color is in the
     * palette.
     */
    public void selectBgColor(JigsawData jigsawData) {
        this.jigsawData = jigsawData;
        if (colorAdapter != null) {
            MetroItemData metroItemData = JigsawDataHelper.findMetroItem(jigsawData);
            int selectIndex = findColorIndex(metroItemData.getBgColor());
            colorAdapter.clearSelection();
            if (selectIndex != -1) {
                colorAdapter.setSelectedPosition(selectIndex);
            }
            colorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.menu_metro_layout;
    }

    @Override
    public View getBottomLayout() {
        return colorRecycler;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // menuRoot is read only after super.initContent(), which this code relies on to provide
        // it.
        colorRecycler = (DampRecyclerView) menuRoot.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(manager);
        colorAdapter = new ColorAdapter(getContext());
        colorAdapter.setClickListener(colorClickListener);
        colorAdapter.setColorIcons(metroColorIcons);
        colorAdapter.setColorValues(metroColorValues);
        colorAdapter.setRecyclerView(colorRecycler);
        colorRecycler.setAdapter(colorAdapter);
        // Restores the highlight from the last selectBgColor data, but only when metro item data
        // is found in it.
        if (jigsawData != null) {
            MetroItemData metroItemData = JigsawDataHelper.findMetroItem(jigsawData);
            if (metroItemData != null) {
                selectColor(metroItemData.getBgColor(), colorAdapter);
            }
        }
    }

    /**
     * Returns an adapter position, not an array index: "#F46E6E" sits at index 1, so the result is
     * 2; -1 means the color is not in the palette.
     */
    private int findColorIndex(int bgColor) {
        for (int i = 0; i < metroColorValues.length; i ++) {
            if (bgColor == metroColorValues[i]) {
                return i + 1;
            }
        }
        return -1;
    }

    //水平居中滚动至color
    public void selectColor(int color, ColorAdapter colorAdapter) {
        int selectIndex = findColorIndex(color);
        if (selectIndex != -1) {
            colorAdapter.setSelectedPosition(selectIndex);
            //scroll to selected position
            int visibleSize = ScreenUtil.getInstance().getScreenWidth() / ScreenUtil.getInstance().getDimenPx(R.dimen.color_view_width) / 2;
            int scrollPosition = selectIndex - visibleSize;
            if (scrollPosition > 0) {
                colorRecycler.scrollToPosition(scrollPosition);
            }
        }
    }

    public void setOnColorClickListener(View.OnClickListener listener) {
        colorClickListener = listener;
    }

    /**
     * Adapter for the metro row; position 0 is a fixed effect cell with a null tag, and position p
     * > 0 shows items.get(p - 1) tagged with its MetroItem.
     */
    public static class MetroAdapter extends BaseMenuAdapter {
        private Context context;
        private int itemSize;
        private int topMargin;
        private int endMargin;
        private List<MetroItem> items;
        private View.OnClickListener clickListener;
        private JigsawNormalTableView tableView;

        public MetroAdapter(Context context) {
            this.context = context;
            //解析的是Dimension
            itemSize = Math.round(context.getResources().getDimension(R.dimen.text_menu_item_size));
            endMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_menu_other_margin);
            // Centers each square item inside the bottom menu height; for example, height 200 and
            // item size 120 give (200 - 120) / 2 = 40, which getBottomMargin also returns.
            topMargin = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        public void setTableView(JigsawNormalTableView tableView) {
            this.tableView = tableView;
        }

        private View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // tableView must be set before any click arrives; clicks during its animation are
                // only logged and are neither selected nor forwarded.
                if (tableView.isAnimating()) {
                    Logger.info("tableview is animation running");
                } else {
                    // The selection change is deferred to the idle callback, while the external
                    // listener below runs at once, before the highlight moves.
                    MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                        @Override
                        protected boolean onIdle() {
                            MetroItem metroItem = (MetroItem) v.getTag();
                            // A null tag marks the "none" cell at position 0; otherwise the item's
                            // list index is shifted by one to its adapter position.
                            if (metroItem == null) {
                                selectItem(0, v);
                            } else {
                                int position = indexOf(metroItem);
                                selectItem(position + 1, v);
                            }
                            return false;
                        }
                    });
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MetroIconHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        /**
         * Compares by identity, not equals; an item that is not found yields 0, which the caller
         * turns into position 1.
         */
        public int indexOf(MetroItem item) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == item) {
                    return i;
                }
            }
            return 0;
        }

        public MetroIconHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.metro_menu_item, parent, false);
            MetroIconHolder holder = new MetroIconHolder(view);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemSize, itemSize);
            lp.topMargin = topMargin;
            // Every item gets the same start margin; bindItem adds a matching end margin only to
            // the last item, so the trailing gap equals the leading one.
            RtlCompat.setStartMargin(lp, endMargin);
            view.setLayoutParams(lp);
            return holder;
        }

        public void bindItem(MetroIconHolder holder, int position) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            Context context = holder.imageView.getContext();
            // The "none" cell gets a fixed drawable with corner radius 10 and no end margin, and
            // it is never shown as selected.
            if (position == 0) {
                holder.itemView.setSelected(false);
                holder.itemView.setTag(null);
                //加载背景
                Glide.with(context)
                        .load(R.drawable.metro_on_effect)
                        .transform(new RoundedCornersTransformation(context, 10))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imageView);
                RtlCompat.setEndMargin(lp, 0);
            } else {
                holder.itemView.setSelected(isSelected(position));
                MetroItem metroItem = items.get(position - 1);
                String metroIcon = PGMetroAPI.getInstance().getMetroIcon(metroItem.metroItem.icon);
                holder.itemView.setTag(metroItem);
                Glide.with(context)
                        .load(metroIcon)
                        .transform(new RoundedCornersTransformation(context, 10))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imageView);
                //设置右边margin
                if (position == getItemCount() - 1) {
                    RtlCompat.setEndMargin(lp, endMargin);
                } else {
                    RtlCompat.setEndMargin(lp, 0);
                }
            }
            holder.itemView.setOnClickListener(itemClick);
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the position 0 cell; items must be set before the list is laid
            // out.
            return items.size() + 1;
        }

        public void setItems(List<MetroItem> metroItems) {
            items = metroItems;
            notifyItemsInserted(getItemCount());
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public int getBottomMargin() {
            return topMargin;
        }
    }

    /**
     * The item view itself must be an ImageView, since the constructor casts it directly.
     */
    public static class MetroImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MetroImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Adapter for the color row; it is also the click listener for every swatch it creates, and
     * each swatch view is tagged with its color Integer, or null for the "none" cell at position
     * 0.
     */
    public static class ColorAdapter extends BaseMenuAdapter implements View.OnClickListener{
        private Context context;
        private Integer[] colorIcons;
        private Integer[] colorValues;
        private View.OnClickListener clickListener;
        private int itemWidth;

        public ColorAdapter(Context context) {
            this.context = context;
            itemWidth = ScreenUtil.getInstance().getDimenPx(R.dimen.edit_metro_color_width);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MetroImageHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public MetroImageHolder createItem(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
            MetroImageHolder holder = new MetroImageHolder(imageView);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            return holder;
        }

        /**
         * Icon and color both come from index position - 1, so position 1 shows the first palette
         * entry.
         */
        public void bindItem(MetroImageHolder holder, int position) {
            if (position == 0) {
                holder.itemView.setSelected(false);
                holder.itemView.setTag(null);
                //未选中
                holder.imageView.setImageResource(R.drawable.metro_color_none);
            } else {
                holder.itemView.setSelected(isSelected(position));
                Integer icon = colorIcons[position - 1];
                Integer color = colorValues[position - 1];
                holder.itemView.setTag(color);
                holder.imageView.setImageResource(icon);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from colorIcons; colorValues must be at least as long for bindItem
            // not to go out of bounds.
            return colorIcons.length + 1;
        }

        public void setColorIcons(Integer[] colorIcons) {
            this.colorIcons = colorIcons;
            notifyItemsInserted(getItemCount());
        }

        public void setColorValues(Integer[] colorValues) {
            this.colorValues = colorValues;
        }

        /**
         * Returns a raw array index, unlike findColorIndex; a color that is not found yields 0, so
         * the click handler would select position 1.
         */
        public int findColorPosition(int color) {
            for (int i = 0; i < colorValues.length; i ++) {
                if (colorValues[i] == color) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onClick(final View v) {
            // As in the metro row, the highlight moves on idle while the external listener is
            // called immediately.
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override
                protected boolean onIdle() {
                    Integer color = (Integer) v.getTag();
                    if (color == null) {
                        //未选中
                        selectItem(0, v);
                    } else {
                        int position = findColorPosition(color);
                        selectItem(position + 1, v);
                    }
                    return false;
                }
            });
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public static class MetroIconHolder extends RecyclerView.ViewHolder {
        public GlideView imageView;

        public MetroIconHolder(View itemView) {
            super(itemView);
            imageView = (GlideView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Pairs a metro resource with saved item data; itemData is set only for the entry that matched
     * setMetroData's initDataItem.
     */
    public static class MetroItem {
        public PGMetroResItem metroItem;
        public MetroItemData itemData;
    }
}
