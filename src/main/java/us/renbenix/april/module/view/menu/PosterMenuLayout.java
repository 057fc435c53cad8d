/*
 * Shows poster templates in a horizontal RecyclerView under a PosterLinearLayout category row, and
 * can swap in a second list of variants for one template. Picking a row entry calls
 * selectCategory, which builds a fresh ProductMenuAdapter from that category, filtered by maxCount
 * and the optional default template ids. In both lists adapter position 0 is a fixed entry (store
 * in the product list, back in the second list), and real items start at 1. selectByGuid,
 * selectItem and scrollAndClick drive the same path from code: switch the category, find the item,
 * scroll it near the middle and click it once layout finishes. The results depend on the
 * categories, maxCount and menus set beforehand.
 */
package us.renbenix.april.module.view.menu;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.AppKeys;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.adapter.SelectableAdapter;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.db.loader.PGPosterResItemLoader;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGPosterTag;

public class PosterMenuLayout extends AnimatorMenuLayout {

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    private PosterLinearLayout menuLayout;
    private View storeLateralView;
    /**
     * Pixel width of the side store entry, and the threshold the scroll listener compares the
     * store item's visible part against.
     */
    private int lateralWidth;
    /**
     * Replaced on every selectCategory; kept while the second menu is shown so showProductMenu can
     * put it back.
     */
    protected ProductMenuAdapter productAdapter;
    private SecondMenuAdapter secondAdapter;
    private List<PGProductCategory> productCategories;
    /**
     * buildItems lists only products whose poster tag has this maxCount.
     */
    private int maxCount;
    private OnClickListener itemClickListener;
    /**
     * When non-null, buildItems also keeps only products whose poster tag name is in this list.
     */
    private List<String> defaultTemplateIds;

    public PosterMenuLayout(Context context) {
        super(context);
        initPosterMenu();
    }

    public PosterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPosterMenu();
    }

    public PosterMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPosterMenu();
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    @Override
    public int getLayout() {
        return 0;
    }

    protected void initPosterMenu() {
        // The child views are inflated into this layout itself, so the lookups below find them
        // directly.
        LayoutInflater.from(getContext()).inflate(R.layout.poster_menu_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        lateralWidth = ScreenUtil.getInstance().getDimenPx(R.dimen.poster_store_lateral_width);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(null);
        storeLateralView = findViewById(R.id.poster_store_lateral);
        menuLayout = (PosterLinearLayout) findViewById(R.id.poster_menu_layout);
        menuLayout.setOnMenuChangeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOfMenuView returns -1 for a view outside the menu row, and selectCategory
                // then does nothing.
                int index = indexOfMenuView(v);
                selectCategory(index);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the store item; any first visible position above 0 means it is
                // fully scrolled off.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (firstPos > 0) {
                    if (storeLateralView.getVisibility() == View.GONE) {
                        storeLateralView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Show the side store entry once the store item at position 0 is scrolled mostly out of view.
                    View view = layoutManager.findViewByPosition(0);
                    if (RtlCompat.isRtl()) {
                        // In RTL the store item sits on the right, so its visible part runs from
                        // its left edge to the screen edge. Example with lateralWidth 60 on a 1080
                        // px screen: a left edge at 1030 leaves 50 visible, under 60, so the side
                        // entry shows.
                        if (ScreenUtil.getInstance().getScreenWidth() - view.getLeft() < lateralWidth) {
                            ViewCompat2.setVisibility(storeLateralView, VISIBLE);
                        } else {
                            ViewCompat2.setVisibility(storeLateralView, GONE);
                        }
                    } else if (view.getRight() < lateralWidth) {
                        ViewCompat2.setVisibility(storeLateralView, VISIBLE);
                    } else {
                        ViewCompat2.setVisibility(storeLateralView, GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setDefaultTemplateIdList(List<String> list) {
        defaultTemplateIds = list;
    }

    public void selectItemView(View v) {
        productAdapter.onItemSelected(v);
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void selectCategory(int index) {
        // An index out of range, including -1, leaves the current adapter unchanged.
        if (index < 0 || index >= CollectionTools.size(productCategories)) {
            return;
        }
        PGProductCategory category = productCategories.get(index);
        // A new adapter each time means the previous category's selection is not carried over,
        // which is why the item click listener is set again below.
        productAdapter = new ProductMenuAdapter(getContext());
        productAdapter.setRecyclerView(recyclerView);
        productAdapter.setProducts(buildItems(category));
        recyclerView.setAdapter(productAdapter);
        productAdapter.setItemClickListener(itemClickListener);
    }

    /**
     * Keeps only sub-categories whose group tag is named all, and within them only items whose
     * poster tag maxCount equals maxCount. Example: with maxCount 3 and defaultTemplateIds [x], an
     * item tagged maxCount 3 and named y is dropped, one named x is kept, and any tag with
     * maxCount 2 is dropped whatever its name. Items keep the category order.
     */
    public List<PGProductItem> buildItems(PGProductCategory category) {
        List<PGProductItem> items = new ArrayList<>();
        for (PGProductCategory elem : category.productCategoryList) {
            if ("all".equals(PGPosterAPI.getInstance().getGroupTag(elem.pid).name)) {
                for (PGProductItem item : elem.productItemList) {
                    PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(item.pid);
                    if (maxCount == posterTag.maxCount) {
                        if (defaultTemplateIds != null) {
                            if (defaultTemplateIds.contains(posterTag.name)) {
                                items.add(item);
                            }
                            continue;
                        }
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    public void setMenus(String[] menus) {
        menuLayout.setMenus(menus);
    }

    public void setPGProductCategoryList(List<PGProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public List<PGProductCategory> getPGProductCategoryList() {
        return productCategories;
    }

    public void setOnItemClickListener(OnClickListener l) {
        itemClickListener = l;
        // The current adapter gets the listener too, so it takes effect without waiting for the
        // next category switch.
        if (productAdapter != null) {
            productAdapter.setItemClickListener(l);
        }
    }

    public void setOnMenuClickListener(OnClickListener l) {
        menuLayout.setMenuClickListener(l);
    }

    /**
     * Reads productCategories.get(0), so the list must be non-empty. Selecting the menu rebuilds
     * productAdapter through the change listener before scrollAndClick uses it, and position is an
     * adapter position, where 0 is the store entry.
     */
    public void selectMenuPosition(int position) {
        boolean isMaxCountFree = isMaxCountFree(productCategories.get(0), maxCount);
        // When no product in the first category matches maxCount, the second menu entry is chosen
        // instead of the first.
        menuLayout.selectMenu(isMaxCountFree ? 1 : 0);
        scrollAndClick(position, 1);
    }

    /**
     * Returns false as soon as any product in any sub-category has this maxCount, and true for a
     * null category or when none match. Unlike buildItems it does not look at group tags.
     */
    private boolean isMaxCountFree(PGProductCategory category, int maxCount) {
        if (category != null) {
            for (PGProductCategory elem : category.productCategoryList) {
                for (PGProductItem item : elem.productItemList) {
                    PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(item.pid);
                    if (posterTag.maxCount == maxCount) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setStoreLateralClickListener(OnClickListener l) {
        storeLateralView.setOnClickListener(l);
    }

    /**
     * Searches the categories in order, over the same filtered items the product list shows, for a
     * res item with a data entry whose guid equals itemGuid. A res item with one entry keeps
     * secondPosition at 1; with several, secondPosition is the 1-based index of the match, so a
     * match at datas index 2 gives 3. The category index is passed on as the menu index. Nothing
     * happens when no match is found.
     */
    public void selectByGuid(String itemGuid, boolean shouldChangeMenu) {
        PGProductItem target = null;
        int position = -1;
        int secondPosition = 1;
        for (int i = 0; i < productCategories.size(); i++) {
            PGProductCategory category = productCategories.get(i);
            List<PGProductItem> items = buildItems(category);
            for (PGProductItem item : items) {
                PGPosterResItem resItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                if (resItem != null) {
                    if (resItem.datas.size() == 1) {
                        if (resItem.datas.get(0).guid.equals(itemGuid)) {
                            target = item;
                            position = i;
                            break;
                        }
                    } else {
                        for (int n = 0; n < resItem.datas.size(); n++) {
                            PGPosterData datum = resItem.datas.get(n);
                            if (datum.guid.equals(itemGuid)) {
                                secondPosition = n + 1;
                                target = item;
                                position = i;
                                break;
                            }
                        }
                    }
                }
                // Needed for the multi-data case, whose break only leaves the loop over datas.
                if (target != null) {
                    break;
                }
            }
            if (target != null) {
                // the first match wins
                break;
            }
        }
        if (target != null) {
            selectItem(target, position, secondPosition, shouldChangeMenu);
        }
    }

    public void selectItem(PGProductItem productItem, int menuPosition, int second, boolean shouldChangeMenu) {
        if (shouldChangeMenu) {
            // Switching the menu first sets maxCount from the item's own tag, then selectIndex
            // rebuilds productAdapter through the change listener, so the search below runs over
            // the new category's list.
            PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(productItem.pid);
            maxCount = tag.maxCount;
            menuLayout.selectIndex(menuPosition);
        }
        // productAdapter must exist here, so a category has to have been selected earlier or just
        // above.
        List<PGProductItem> items = productAdapter.getProducts();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            PGProductItem item = items.get(i);
            if (productItem.itemGuid.equals(item.itemGuid)) {
                Logger.debug("productItem:%s", productItem.itemGuid);
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Adapter position 0 is the store entry, so products start at 1.
            scrollAndClick(index + 1, second);
        }
    }

    /**
     * positionFinal is an adapter position (0 is the store entry) and secondPosition is the
     * 1-based variant index. The listener removes itself on its first call, so it clicks once; if
     * the item is still not laid out, the lookup returns null and the adapter's onClick ignores
     * it.
     */
    public void scrollAndClick(final int positionFinal, final int secondPosition) {
        // The item view only exists after the scroll has been laid out.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View view = layoutManager.findViewByPosition(positionFinal);
                if (view != null) {
                    // Binding resets this tag to 1, so it is written here after layout to hand the
                    // requested variant index to the click.
                    view.setTag(R.id.second_position, secondPosition);
                }
                productAdapter.onClick(layoutManager.findViewByPosition(positionFinal));
            }
        });
        scrollToIndex(positionFinal);
    }

    public void refresh() {
        // Rebinds whichever adapter is attached now, product or second menu.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void scrollAndClickSecond(final int position) {
        // Same deferred scroll and click as scrollAndClick, but on the second list and without a
        // variant tag.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                secondAdapter.onClick(layoutManager.findViewByPosition(position));
            }
        });
        scrollToIndex(position);
    }

    protected void scrollToIndex(int index) {
        if (index > 0) {
            // Scroll so that the item ends up roughly in the middle of the screen.
            int width =  ScreenUtil.getInstance().getDimenPx(R.dimen.texture_icon_margin) + ScreenUtil.getInstance().getDimenPx(R.dimen.poster_menu_item_size);
            // Example: a 20 px margin plus an 80 px item give 100 px per item; on a 1080 px screen
            // screenCount is 10, so index 7 scrolls to position 2 and index 3 clamps to 0.
            int screenCount = ScreenUtil.getInstance().getScreenWidth() / width;

            int scrollIndex = index - screenCount / 2;
            if (scrollIndex < 0) {
                scrollIndex = 0;
            }
            recyclerView.scrollToPosition(scrollIndex);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setSecondMenu(List<String> texts, List<PGPosterData> posterDatas, PGPosterResItem resItem, OnClickListener listener) {
        // productAdapter is left untouched, so showProductMenu can restore it with its selection.
        secondAdapter = new SecondMenuAdapter(getContext().getApplicationContext());
        secondAdapter.setData(texts, posterDatas, resItem);
        secondAdapter.setItemClickListener(listener);
        recyclerView.setAdapter(secondAdapter);
    }

    public boolean isSecondMenuShown() {
        // Compares by identity, so this is true only while this exact second adapter is attached.
        return recyclerView.getAdapter() != null && secondAdapter == recyclerView.getAdapter();
    }

    public void showProductMenu() {
        recyclerView.setAdapter(productAdapter);
        // Scrolls back to the previously selected product; scrollToIndex sends 0 or less to the
        // start.
        int index = productAdapter.getSelectedPosition();
        scrollToIndex(index);
    }

    public int getPosterMenuIndex() {
        return menuLayout.getCurrentIndex();
    }

    public int indexOfMenuView(View view) {
        return menuLayout.indexOf(view);
    }

    /**
     * Base for both lists: every item view sends its clicks to the adapter itself, the adapter
     * position is stored in the R.id.position tag for onClick, and selection bookkeeping comes
     * from SelectableAdapter.
     */
    public abstract static class BaseMenuAdapter extends SelectableAdapter implements OnClickListener {

        protected Context context;
        protected OnClickListener clickListener;
        private int marginRight;
        private int marginTop;

        public BaseMenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.poster_menu_layout_item, parent, false);
            view.setOnClickListener(this);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The margins are read again for every holder and applied in bindItem. marginTop
            // centres the item in the leftover height: a 200 px bottom area, an 80 px menu strip
            // and a 100 px item give (200 - 80 - 100) / 2 = 10 px.
            marginRight = ScreenUtil.getInstance().getDimenPx(R.dimen.texture_icon_margin);
            marginTop = (ScreenUtil.getInstance().getDimenPx(R.dimen.edit_bottom_menu_bottom_height)
                    - ScreenUtil.getInstance().getDimenPx(R.dimen.poster_menu_bottom_height)
                    - ScreenUtil.getInstance().getDimenPx(R.dimen.poster_menu_item_size)) / 2;
            return holder;
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.itemView.setTag(R.id.position, position);
            // Position 0 is the fixed entry and is never drawn as selected.
            if (position == 0) {
                holder.itemView.setSelected(false);
            } else {
                holder.itemView.setSelected(isItemSelected(position));
            }

            // Only the last item gets a right margin; the others are reset to 0 because recycled
            // views keep their old params.
            if (position == getItemCount() - 1) {
                MarginLayoutParams params = (MarginLayoutParams) holder.itemView.getLayoutParams();
                params.rightMargin = marginRight;
                params.topMargin = marginTop;
                holder.itemView.setLayoutParams(params);
            } else {
                MarginLayoutParams params = (MarginLayoutParams) holder.itemView.getLayoutParams();
                params.rightMargin = 0;
                params.topMargin = marginTop;
                holder.itemView.setLayoutParams(params);
            }
        }

        public void setItemClickListener(OnClickListener l) {
            clickListener = l;
        }

        @Override
        public void onClick(View v) {
            // A null view, as when the item is not laid out, is ignored.
            if (v == null) {
                return;
            }
            int position = (Integer) v.getTag(R.id.position);
            // A second tap on an item that is already selected is ignored, except at position 0,
            // which always passes through.
            if (isItemSelected(position) && position != 0) {
                return;
            }
            onItemSelected(v);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        /**
         * The tap is recorded on a later idle pass of the main queue rather than at once, and the
         * position is read from the tag at that moment.
         */
        public void onItemSelected(final View v) {
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override
                protected boolean onIdle() {
                    int position = (Integer) v.getTag(R.id.position);
                    if (position != -1) {
                        onItemTapped(position, v);
                    }
                    return false;
                }
            });
        }
    }


    public static class ProductMenuAdapter extends BaseMenuAdapter {
        /**
         * Filtered items; adapter position p shows products[p - 1].
         */
        private List<PGProductItem> products;

        public ProductMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position) {
            super.bindItem(holder, position);
            // Reset on every bind because views are recycled; the multi branch below sets the tag
            // to true again.
            holder.itemView.setTag(R.id.multi, false);
            holder.itemView.setTag(R.id.second_position, 1);
            if (position == 0) {
                // Position 0 is the store entry.
                holder.image.setImageBitmap(null);
                holder.image.setBackgroundColor(Color.WHITE);
                // The store entry carries a null default tag, whereas product items carry their
                // data, data list or product item.
                holder.itemView.setTag(null);
                holder.download.setVisibility(View.GONE);
                holder.multi.setVisibility(View.GONE);
                holder.image.setSelected(false);
                holder.icon.setImageResource(R.drawable.poster_store);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
                PGProductItem productItem = products.get(position - 1);
                PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(productItem.pid);
                holder.itemView.setTag(R.id.name, posterTag.name);
                String thumbRes = null;
                // Uses the uri of a product icon registered for the thumb when there is one, and
                // falls back to the thumb value itself.
                PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(posterTag.thumb);
                if (productIcon == null) {
                    thumbRes = posterTag.thumb;
                } else {
                    thumbRes = productIcon.uri;
                }
                // A failed Glide call is printed and skipped, so the rest of the item still binds.
                try {
                    Glide.with(context).load(thumbRes).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.white).into(holder.image);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Items with installState 2 have a res item: a single data entry becomes the tag,
                // while several are tagged as the list, with the multi badge shown only while
                // selected. States 0 and 1 show the download badge and carry the product item
                // instead.
                if (productItem.installState == 2) {
                    PGPosterResItem resItem = PGPosterAPI.getInstance().getResItem(productItem.itemGuid);
                    holder.itemView.setTag(R.id.poster_res_item, resItem);
                    if (resItem != null) {
                        Logger.debug("data:" + resItem.datas);
                    }
                    if (resItem == null || resItem.datas == null) {
                        // Fail loudly when the database still has the item but the API returned none.
                        PGPosterResItemLoader loader = new PGPosterResItemLoader(context);
                        ContentValues values = new ContentValues();
                        values.put("resGuid", productItem.itemGuid);
                        PGPosterResItem resItem1 = loader.load(values);
                        if (resItem1 != null && AppKeys.DEBUG) {
                            throw new RuntimeException("NULL TEST : " + new Gson().toJson(resItem1));
                        }
                    }
                    if (resItem != null && resItem.datas != null) {
                        if (resItem.datas.size() == 1) {
                            holder.itemView.setTag(resItem.datas.get(0));
                            holder.download.setVisibility(View.GONE);
                            holder.multi.setVisibility(View.GONE);
                        } else {
                            holder.itemView.setTag(resItem.datas);
                            holder.download.setVisibility(View.GONE);
                            holder.multi.setVisibility(isItemSelected(position) ? View.VISIBLE : View.GONE);
                            holder.itemView.setTag(R.id.multi, true);
                        }
                    }
                } else if (productItem.installState == 0 || productItem.installState == 1) {
                    holder.download.setVisibility(View.VISIBLE);
                    holder.multi.setVisibility(View.GONE);
                    holder.itemView.setTag(productItem);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the store entry at position 0; products must be set before the
            // list is laid out.
            return products.size() + 1;
        }

        public void setProducts(List<PGProductItem> products) {
            this.products = products;
            notifyDataChanged(getItemCount());
        }

        public List<PGProductItem> getProducts() {
            return products;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }


        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Every bind sets the multi tag, so this cast expects a bound item view.
            boolean isMulti = (Boolean) v.getTag(R.id.multi);
            int position = (Integer) v.getTag(R.id.position);
            if (!isMulti && position != 0 && isItemSelected(position)) {
                return;
            }
            if (position != 0) {
                onItemSelected(v);
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        @Override
        public void onItemSelected(final View v) {
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override
                protected boolean onIdle() {
                    int position = (Integer) v.getTag(R.id.position);
                    if (position != -1) {
                        onItemTapped(position, v);
                    }
                    return false;
                }
            });
        }

    }

    public static class SecondMenuAdapter extends BaseMenuAdapter {
        /**
         * Image sources loaded into each item, in the same order as posterDatas: position p shows
         * secondTexts[p - 1] and carries posterDatas[p - 1] as its tag.
         */
        private List<String> secondTexts;
        private List<PGPosterData> posterDatas;
        private PGPosterResItem resItem;

        public SecondMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position) {
            super.bindItem(holder, position);
            if (position == 0) {
                // Position 0 is the back entry.
                holder.image.setImageBitmap(null);
                holder.image.setBackgroundColor(Color.WHITE);
                holder.image.setTag(null);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.poster_back);
            } else {
                holder.icon.setVisibility(View.GONE);
                Glide.with(context)
                        .load(secondTexts.get(position - 1))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.white)
                        .into(holder.image);
                // Every variant also carries the shared res item.
                holder.itemView.setTag(R.id.poster_res_item, resItem);
                holder.itemView.setTag(posterDatas.get(position - 1));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the back entry at position 0.
            return secondTexts.size() + 1;
        }

        public void setData(List<String> secondTexts, List<PGPosterData> posterDatas, PGPosterResItem resItem) {
            // Both lists must be in the same order, with at least as many data entries as texts.
            this.secondTexts = secondTexts;
            this.posterDatas = posterDatas;
            this.resItem = resItem;
            notifyDataChanged(getItemCount());
        }
    }

    /**
     * Holds the image, the download badge, the multi badge and the fixed-entry icon found in
     * poster_menu_layout_item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public GlideLoaderView image;
        public ImageView download;
        public ImageView multi;
        public ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (GlideLoaderView) itemView.findViewById(R.id.image);
            download = (ImageView) itemView.findViewById(R.id.download);
            multi = (ImageView) itemView.findViewById(R.id.multi);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
