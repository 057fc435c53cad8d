/*
 * Shows a horizontal strip of filter thumbnails with a leading "none" cell, and keeps a saved
 * strength percentage for each strip position. setFilterItems turns the resource items into
 * FilterItem entries, ordered by the Filter enum, and builds a fresh FilterAdapter around them. A
 * tap goes first to the adapter, which defers the highlight change until the main queue is idle,
 * and then to itemClickListener, which restores the saved percentage through setFilterProgress and
 * reports it to OnFilterClickListener. Seek bar callbacks pass through to the same listener.
 * setFilterItems must run before updateFilterProgress, clearSelection, getFilterProgress or any
 * tap, because filterItems, filterProgress and adapter stay null until it does.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.RequestOptions;
import us.renbenix.april.appbase.util.MainQueue;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.util.MemoryHelper;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * Implements OnSeekBarChangeListener so that a seek bar can report strength changes straight to
 * this layout.
 */
public class FilterMenuLayout extends ScrollerMenuLayout implements SeekBar.OnSeekBarChangeListener {
    private DampRecyclerView recyclerView;
    private TextView valueText2;

    private FilterAdapter adapter;
    private List<FilterItem> filterItems;
    /**
     * Strength reported for the "none" cell and given to filters that have no EffectOpacity
     * parameter.
     */
    private int defaultProgress = 100;
    /**
     * Filter key to its starting or maximum strength, rebuilt by each setFilterItems call; it
     * stays null before the first call.
     */
    private Map<String, Integer> filterProgress;
    private OnFilterClickListener filterClickListener;
    /**
     * Keyed by adapter position, so the first filter is 1 and not 0; a missing entry reads as 100
     * in getProgressAt. setFilterItems does not clear it, so saved values stay with positions
     * rather than with filters.
     */
    private Map<Integer, Integer> progressByPosition = new HashMap<>();
    /**
     * Stays -1 until setFilterProgress runs, and it is -1 again after a lookup misses;
     * saveProgress writes under whatever key this holds at that moment.
     */
    private int selectedPosition = -1;

    /**
     * Parsed once when the class loads; it holds the same hex values that the Filter constants use
     * for their label backgrounds.
     */
    private static final int[] colorPalette = new int[]{
            Color.parseColor("#fbc3cc"),
            Color.parseColor("#f5afba"),
            Color.parseColor("#f59fac"),
            Color.parseColor("#f093a2"),
            Color.parseColor("#ea8999"),
            Color.parseColor("#ec798c"),
            Color.parseColor("#fedbbc"),
            Color.parseColor("#ffcc9f"),
            Color.parseColor("#ffbb7f"),
            Color.parseColor("#ffb370"),
            Color.parseColor("#ffa95d"),
            Color.parseColor("#d7ebcb"),
            Color.parseColor("#cce5bd"),
            Color.parseColor("#c3e1b0"),
            Color.parseColor("#b0d399"),
            Color.parseColor("#9bbf84"),
            Color.parseColor("#91b678"),
            Color.parseColor("#cfe6e2"),
            Color.parseColor("#b7e0d9"),
            Color.parseColor("#addad3"),
            Color.parseColor("#9dd1c9"),
            Color.parseColor("#90cbc2"),
            Color.parseColor("#cadde7"),
            Color.parseColor("#b7d5e5"),
            Color.parseColor("#a0c7db"),
            Color.parseColor("#92bfd6"),
            Color.parseColor("#82b4ce"),
            Color.parseColor("#74a8c3"),
            Color.parseColor("#fbc3cc"),
            Color.parseColor("#f5afba"),
            Color.parseColor("#f59fac"),
            Color.parseColor("#f093a2"),
            Color.parseColor("#ea8999"),
            Color.parseColor("#ec798c"),
            Color.parseColor("#fedbbc"),
            Color.parseColor("#ffcc9f"),
            Color.parseColor("#ffbb7f"),
            Color.parseColor("#ffb370"),
            Color.parseColor("#ffa95d"),
    };

    /**
     * Each constructor calls initView after super, so the recycler view exists before
     * setFilterItems attaches an adapter to it.
     */
    public FilterMenuLayout(Context context) {
        super(context);
        initView();
    }

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void initView() {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById on the next line can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.filter_menu_layout, this, true);
        recyclerView = (DampRecyclerView) findViewById(R.id.filter_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Must be horizontal, because the scroll maths in updateFilterProgress counts cells across
        // the screen width.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Makes the named filter the current selection, reads its saved percentage (100 if none was
     * saved) and passes both the saved and the requested value to the inherited setSeekBarValue.
     * It returns the saved value, not the requested one. Example: a key at list index 2 maps to
     * position 3; with {3:60} saved, it returns 60. An unknown name sets selectedPosition to -1.
     */
    public int setFilterProgress(String name, int progress) {
        selectedPosition = indexOfFilter(name);
        int old = getProgressAt(selectedPosition, name);

        setSeekBarValue(old, progress);

        return old;
    }

    /**
     * Converts a raw strength into a percentage of the filter's maximum, stores it, highlights the
     * cell and scrolls toward it. Example: progress 30 with a maximum of 60 gives Math.round(0.5 *
     * 100) = 50. Names not found in the list are ignored.
     */
    public void updateFilterProgress(String name, int progress) {
        int position = indexOfFilter(name);
        if (position != -1) {
            // The position check ensures the name came from setFilterItems, and every such key has
            // an entry here, so the unboxing finds a value.
            int max = filterProgress.get(name);
            progressByPosition.put(position, Math.round(progress / (float) max * 100f));
            adapter.setSelectedPosition(position);

            // Integer division runs left to right: a screen 1080 px wide with 180 px cells gives
            // 1080/180 = 6 cells, and 6/2 = 3. Position 10 then scrolls to position 7, which
            // brings the selected cell about half a screen in.
            int xMove = position - ScreenUtil.getInstance().getScreenWidth() / ScreenUtil.getInstance().getDimenPx(R.dimen.filter_view_width) / 2;
            // Cells within the first half screen need no scroll, and a zero or negative value is
            // skipped.
            if (xMove > 0) recyclerView.scrollToPosition(xMove);
        }
    }

    /**
     * Highlights the "none" cell only; saved percentages in progressByPosition are kept.
     */
    public void clearSelection() {
        adapter.setSelectedPosition(0);
    }

    /**
     * Call only after a filter has been selected, otherwise the value is stored under key -1.
     */
    public void saveProgress(int progress) {
        progressByPosition.put(selectedPosition, progress);
    }

    /**
     * Returns 100 for any position that has never been saved.
     */
    public int getProgressAt(int position, String name) {
        Integer result = progressByPosition.get(position);
        return result == null ? 100 : result;
    }

    // Returns the adapter position; position 0 is the "none" item.
    private int indexOfFilter(String name) {
        // Linear scan over the list. It returns the first match, shifted by one for the "none"
        // cell: a key at index 0 returns 1. It returns -1 when no key matches.
        for (int i = 0; i < filterItems.size(); i++) {
            if (filterItems.get(i).item.key.equals(name)) {
                return i + 1;
            }
        }

        return -1;
    }

    public void setFilterItems(List<PGFilterResItem> items) {
        filterProgress = new HashMap<>();
        for (PGFilterResItem item : items) {
            // Opacity-capable filters get 100, and the rest get defaultProgress, which is also 100
            // unless that field changes.
            PGFilterParam param = item.params.get("EffectOpacity");
            if (param != null) {
                filterProgress.put(item.key, 100);
            } else {
                filterProgress.put(item.key, defaultProgress);
            }
        }

        filterItems = new ArrayList<>();
        // The enum's declaration order sets the menu order. Resource items whose key matches no
        // constant are dropped, and break keeps only the first item per constant. Example: the
        // input [April_BW_01, April_A01, Other] yields [April_A01, April_BW_01].
        for (Filter type : Filter.values()) {
            for (PGFilterResItem item : items) {
                if (type.name().equals(item.key)) {
                    FilterItem filterItem = new FilterItem();
                    filterItem.filter = type;
                    filterItem.item = item;
                    filterItems.add(filterItem);
                    break;
                }
            }
        }

        // A new adapter replaces any earlier one on each call, so the selection state in the
        // adapter resets while progressByPosition does not.
        adapter = new FilterAdapter(getContext());
        adapter.setItems(filterItems);
        adapter.setRecyclerView(recyclerView);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null tag marks the "none" cell and reports a null name with defaultProgress. For a filter
     * cell, the stored start value goes through setFilterProgress, and the saved percentage it
     * returns is what the listener receives. The tap is ignored when no listener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterItem item = (FilterItem) v.getTag();
            if (filterClickListener != null) {
                if (item == null) {
                    filterClickListener.onFilterSelected(null, defaultProgress);
                } else {
                    if (filterProgress != null) {
                        int progress = filterProgress.get(item.item.key);
                        progress = setFilterProgress(item.item.key, progress);
                        filterClickListener.onFilterSelected(item.item.key, progress);
                    }
                }
            }
        }
    };

    /**
     * Unknown names return 100; filterProgress must already be built, or the lookup throws
     * NullPointerException.
     */
    public int getFilterProgress(String name) {
        Integer progress = filterProgress.get(name);
        if (progress == null) return 100;
        return progress;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }

    /**
     * onFilterProgress fires on every seek bar change, onTrackingStopped fires when a drag ends,
     * and onFilterSelected fires on cell taps with a null name for "none".
     */
    public interface OnFilterClickListener {
        void onFilterProgress(int progress);

        void onTrackingStopped();

        void onFilterSelected(String name, int progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterClickListener != null) {
            filterClickListener.onFilterProgress(progress);
            valueText2.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (filterClickListener != null) filterClickListener.onTrackingStopped();
    }

    /**
     * Pairs a resource item, which gives the key and icon guid, with its enum constant, which
     * gives the label and color.
     */
    public static class FilterItem {
        public PGFilterResItem item;
        public FilterMenuLayout.Filter filter;
    }

    /**
     * Adds one cell in front of the items: adapter position 0 is "none" and position p shows
     * items[p - 1]. Selection state comes from BaseMenuAdapter through initSelection,
     * isItemSelected and setSelectedPosition.
     */
    public static class FilterAdapter extends BaseMenuAdapter implements View.OnClickListener {
        private List<FilterItem> items;
        private View.OnClickListener clickListener;
        private Context context;
        private ImageSize thumbSize;
        private int itemMargin;
        private int sideMargin;

        public FilterAdapter(Context context) {
            this.context = context;
        }

        /**
         * Pixel sizes are recomputed on each holder creation; a holder is created before it is
         * bound, so bindItem always finds them set.
         */
        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.filter_menu_layout_item, parent, false);
            view.setOnClickListener(this);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            int width = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_view_width);
            thumbSize = new ImageSize(width, width);
            itemMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_item_margin);
            sideMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.filter_item_left_right_margin);
            return viewHolder;
        }

        public void bindItem(ItemViewHolder holder, int position) {
            // Holders are recycled, so the old bitmap and selection are cleared before any new
            // state is applied.
            holder.image.setImageBitmap(null);
            holder.itemView.setSelected(false);
            // The shadow follows selection for every cell, but the item view itself is only marked
            // selected for filter cells.
            holder.shadow.setSelected(isItemSelected(position));
            if (position == 0) {
                holder.image.setImageResource(R.drawable.filter_none_bg);
                holder.name.setText(R.string.edit_filter_none);
                holder.name.setBackgroundColor(0xffffffff);
                // The null tag is what both click handlers use to recognise the "none" cell.
                holder.itemView.setTag(null);
            } else {
                holder.itemView.setSelected(isItemSelected(position));
                int index = position - 1;
                holder.itemView.setTag(items.get(index));

                RequestOptions options = MemoryHelper.getStubRequestOptions(position);
                String iconPath = PGFilterAPI.getInstance().getProductIcon(items.get(index).item.guid).uri;
                holder.image.load(Uri.parse("file://" + iconPath), thumbSize, options);
                holder.name.setText(items.get(index).filter.getContent());
                holder.name.setBackgroundColor(items.get(index).filter.getColor());
            }
            // The first cell gets sideMargin at its start, the last cell gets itemMargin plus
            // sideMargin at its end, and the rest get only itemMargin. RtlCompat flips start and
            // end in right-to-left layouts. With no filters there is only one cell, and it takes
            // the first-cell branch.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                RtlCompat.setStartMargin(params, sideMargin);
                RtlCompat.setEndMargin(params, 0);
            } else if (position == getItemCount() - 1) {
                RtlCompat.setStartMargin(params, itemMargin);
                RtlCompat.setEndMargin(params, sideMargin);
            } else {
                RtlCompat.setStartMargin(params, itemMargin);
                RtlCompat.setEndMargin(params, 0);
            }
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            // Includes the extra "none" cell, so an empty list still shows one cell.
            return items.size() + 1;
        }

        public void setItems(List<FilterItem> items) {
            this.items = items;
            // Sizes the selection state to match getItemCount.
            initSelection(this.items.size() + 1);
        }

        public void setItemClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onClick(final View view) {
            MainQueue.addIdleCallback(new MainQueue.IdleCallback() {
                @Override
                protected boolean onIdle() {
                    FilterItem item = (FilterItem) view.getTag();
                    if (item != null) {
                        int position = items.indexOf(item);
                        selectAndScroll(position + 1, view);
                    } else {
                        setSelectedPosition(0);
                    }
                    return false;
                }
            });

            if (clickListener != null) clickListener.onClick(view);
        }
    }

    /**
     * Caches the three child views so that binding avoids repeated findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public GlideView image;
        public TextView name;
        public View shadow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (GlideView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            shadow = itemView.findViewById(R.id.shadow);
        }
    }


    /**
     * Each constant's name must equal a resource item key exactly, because matching uses name().
     * Declaration order sets the menu order, and each constant carries a label string resource and
     * a label background color.
     */
    private enum Filter {
        /*粉*/
        April_NewPSEffect_A4(R.string.filter_a1, Color.parseColor("#fbc3cc")),
        April_NewPSEffect_A3(R.string.filter_a2, Color.parseColor("#f5afba")),
        April_NewPSEffect_A2(R.string.filter_a3, Color.parseColor("#f59fac")),
        April_Enhance_02(R.string.filter_a4, Color.parseColor("#f093a2")),
        April_NewPSEffect_A1(R.string.filter_a5, Color.parseColor("#ea8999")),
        April_Enhance_01(R.string.filter_a6, Color.parseColor("#ec798c")),
        /*青*/
        April_A01(R.string.filter_as1, Color.parseColor("#cfe6e2")),
        April_A02(R.string.filter_as2, Color.parseColor("#b7e0d9")),
        April_A05(R.string.filter_as3, Color.parseColor("#addad3")),
        April_B01(R.string.filter_as4, Color.parseColor("#9dd1c9")),
        April_B02(R.string.filter_as5, Color.parseColor("#90cbc2")),
        April_C01(R.string.filter_as6, Color.parseColor("#cfe6e2")),
        April_C02(R.string.filter_as7, Color.parseColor("#b7e0d9")),
        April_C03(R.string.filter_as8, Color.parseColor("#addad3")),

        /*绿*/
        April_Foodie_D01(R.string.filter_d1, Color.parseColor("#d7ebcb")),
        April_Foodie_D02(R.string.filter_d2, Color.parseColor("#cce5bd")),
        April_Foodie_D04(R.string.filter_d3, Color.parseColor("#c3e1b0")),
        April_Foodie_D05(R.string.filter_d4, Color.parseColor("#b0d399")),
        April_Foodie_D08(R.string.filter_d5, Color.parseColor("#9bbf84")),
        April_Foodie_D09(R.string.filter_d6, Color.parseColor("#91b678")),
        April_Foodie_D10(R.string.filter_d7, Color.parseColor("#d7ebcb")),
        April_Foodie_D11(R.string.filter_d8, Color.parseColor("#cce5bd")),
        April_Foodie_D12(R.string.filter_d9, Color.parseColor("#c3e1b0")),
        April_Foodie_D13(R.string.filter_d10, Color.parseColor("#b0d399")),
        April_Foodie_D14(R.string.filter_d11, Color.parseColor("#9bbf84")),
        April_Seoul_f8(R.string.filter_d12, Color.parseColor("#91b678")),
        /*蓝*/
        April_Seoul_Seulki(R.string.filter_f1, Color.parseColor("#cadde7")),
        April_Seoul_Yuri(R.string.filter_f2, Color.parseColor("#b7d5e5")),
        April_Seoul_Hyejin(R.string.filter_f3, Color.parseColor("#a0c7db")),
        April_Seoul_Miyeon(R.string.filter_f4, Color.parseColor("#92bfd6")),
        April_Seoul_Doona(R.string.filter_f5, Color.parseColor("#82b4ce")),
        April_Seoul_Hyori(R.string.filter_f6, Color.parseColor("#74a8c3")),
        /*橙*/
        April_Wonderland_W1(R.string.filter_m1, Color.parseColor("#fedbbc")),
        April_Wonderland_W2(R.string.filter_m2, Color.parseColor("#ffcc9f")),
        April_Wonderland_W4(R.string.filter_m3, Color.parseColor("#ffbb7f")),
        April_Wonderland_W5(R.string.filter_m4, Color.parseColor("#ffb370")),
        April_Wonderland_W6(R.string.filter_m5, Color.parseColor("#ffa95d")),

        April_FilmFlex_001(R.string.filter_b1, Color.parseColor("#d7ebcb")),
        April_FilmFlex_002(R.string.filter_b2, Color.parseColor("#cce5bd")),
        April_FilmFlex_003(R.string.filter_b3, Color.parseColor("#c3e1b0")),
        April_FilmFlex_004(R.string.filter_b4, Color.parseColor("#b0d399")),
        April_FilmFlex_005(R.string.filter_b5, Color.parseColor("#9bbf84")),
        April_FilmFlex_006(R.string.filter_b6, Color.parseColor("#91b678")),
        /*阁楼*/
        April_Loft_003(R.string.filter_c1, Color.parseColor("#cfe6e2")),
        April_Loft_001(R.string.filter_c2, Color.parseColor("#b7e0d9")),
        April_Loft_002(R.string.filter_c3, Color.parseColor("#addad3")),
        April_Loft_004(R.string.filter_c4, Color.parseColor("#9dd1c9")),
        April_Loft_005(R.string.filter_c5, Color.parseColor("#90cbc2")),
        /*美食*/
        April_Yammy_Y1(R.string.filter_h1, Color.parseColor("#fbc3cc")),
        April_Yammy_Y2(R.string.filter_h2, Color.parseColor("#f5afba")),
        April_Yammy_Y3(R.string.filter_h3, Color.parseColor("#f59fac")),
        April_Yammy_Y4(R.string.filter_h4, Color.parseColor("#f093a2")),
        April_Yammy_Y5(R.string.filter_h5, Color.parseColor("#ea8999")),
        April_Yammy_Y6(R.string.filter_h6, Color.parseColor("#ec798c")),
        /*黑白*/
        April_BW_01(R.string.filter_n1, Color.parseColor("#fedbbc")),
        April_BW_06(R.string.filter_n2, Color.parseColor("#ffcc9f")),
        April_BW_08(R.string.filter_n3, Color.parseColor("#ffbb7f")),
        April_BW_09(R.string.filter_n4, Color.parseColor("#ffb370")),
        April_BW_12(R.string.filter_n5, Color.parseColor("#ffa95d")),
        April_BW_13(R.string.filter_n6, Color.parseColor("#fedbbc")),
        /*自然*/
        April_Nature_E1(R.string.filter_e1, Color.parseColor("#cfe6e2")),
        April_Nature_E2(R.string.filter_e2, Color.parseColor("#b7e0d9")),
        April_Nature_E3(R.string.filter_e3, Color.parseColor("#addad3")),
        April_Nature_E4(R.string.filter_e4, Color.parseColor("#9dd1c9")),
        April_Nature_E5(R.string.filter_e5, Color.parseColor("#90cbc2")),
        April_Nature_E6(R.string.filter_e6, Color.parseColor("#cfe6e2")),

        ;
        private int mColor;
        private int mContent;

        Filter(int content, int color) {
            mContent = content;
            mColor = color;
        }

        public int getContent() {
            return mContent;
        }

        public int getColor() {
            return mColor;
        }
    }
}
