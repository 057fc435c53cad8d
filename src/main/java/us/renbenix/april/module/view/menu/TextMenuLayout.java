/*
 * A bottom menu with metro, watermark and text buttons that switches between a horizontal list of
 * metro resource items and a paged grid of watermarks. onClick keeps exactly one button selected;
 * metro and watermark toggle which of the two panels is visible, and text only notifies its
 * listener. The watermark pages are built on first display from two index-aligned name arrays,
 * five watermarks per GridView page. A row of round indicators, one per page, is kept in step with
 * the pager by a page-change listener. setOnWaterMarkClickListener must be called before the
 * watermark panel is first shown, because each grid copies the listener when it is built.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class TextMenuLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Icon asset names, index-aligned with watermarkSvgNames: entry i of both arrays describes the
     * same watermark, and each array holds 20 names.
     */
    private static final String[] watermarkIconNames = {"A1-Icon.png", "A2-Icon.png", "A3-Icon.png", "A4-Icon.png",
            "A5-Icon.png", "A6-Icon.png", "A8-Icon.png", "A9-Icon.png", "A10-Icon.png", "A11-Icon.png",
            "B1-Icon.png", "B2-Icon.png", "B3-Icon.png", "B4-Icon.png", "B5-Icon.png", "B6-Icon.png",
            "B7-Icon.png", "B8-Icon.png", "B9-Icon.png", "B10-Icon.png"};

    private static final String[] watermarkSvgNames = {"A1.svg", "A2.svg", "A3.svg", "A4.svg", "A5.svg", "A6.svg",
            "A8.svg", "A9.svg", "A10.svg", "A11.svg", "B1.svg", "B2.svg", "B3.svg", "B4.svg", "B5.svg",
            "B6.svg", "B7.svg", "B8.svg", "B9.svg", "B10.svg"};
    private DampRecyclerView metroRecycler;
    private MetroAdapter metroAdapter;
    private ViewPager watermarkPager;
    /**
     * One indicator per watermark page, created in page order, so the index of an indicator equals
     * the index of its page.
     */
    private List<View> roundIndicators;
    private WaterMarkAdapter watermarkAdapter;
    private View watermarkLayout;
    private ViewGroup roundLayout;
    /**
     * Copied into each GridView when the watermark pages are first built; a later change does not
     * reach grids that already exist.
     */
    private AdapterView.OnItemClickListener waterMarkItemClickListener;

    public TextMenuLayout(Context context) {
        super(context);
        initView();
    }

    public TextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Wires all three top buttons to this view's onClick and finds both panels. The metro list
     * gets a horizontal layout manager now, but its adapter is attached only on the first metro
     * click.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_menu_layout, this, true);
        findViewById(R.id.metro).setOnClickListener(this);
        findViewById(R.id.watermark).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        watermarkLayout = findViewById(R.id.watermark_layout);
        roundLayout = (ViewGroup) findViewById(R.id.round_layout);
        metroRecycler = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        metroRecycler.setLayoutManager(layoutManager);
        watermarkPager = (ViewPager) findViewById(R.id.view_pager);
    }

    public void setOnMetroClickListener(OnClickListener clickListener) {
        this.metroClickListener = clickListener;
    }

    public void setOnWaterMarkClickListener(AdapterView.OnItemClickListener clickListener) {
        this.waterMarkItemClickListener = clickListener;
    }

    public void setOnTextClickListener(OnClickListener clickListener) {
        this.textClickListener = clickListener;
    }

    /**
     * Attaches the listener straight to the bottom view instead of keeping it in a field.
     */
    public void setBottomClickListener(OnClickListener clickListener) {
        findViewById(R.id.menu_bottom).setOnClickListener(clickListener);
    }

    private OnClickListener metroClickListener;
    private OnClickListener textClickListener;

    /**
     * The button clicked last; onClick clears its selected state before selecting the next one, so
     * at most one button is selected.
     */
    private View selectedView;

    @Override
    public void onClick(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (v.getId() == R.id.metro) {
            // The adapter is attached only on first display and is kept afterwards, so later
            // clicks only switch visibility.
            if (metroRecycler.getAdapter() == null) {
                metroRecycler.setAdapter(metroAdapter);
            }
            metroRecycler.setVisibility(View.VISIBLE);
            watermarkLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.watermark) {
            showWaterMark();
        } else if (v.getId() == R.id.text) {
            if (textClickListener != null) {
                textClickListener.onClick(v);
            }
        }
        v.setSelected(true);
        selectedView = v;
    }

    /**
     * Shows the watermark panel and hides the metro list, building the pages and indicators the
     * first time.
     */
    private void showWaterMark() {
        watermarkLayout.setVisibility(View.VISIBLE);
        metroRecycler.setVisibility(View.GONE);
        // Building happens once, guarded by the pager having no adapter; on later calls only the
        // visibility changes above take effect.
        if (watermarkPager.getAdapter() == null) {
            List<GridView> gridViews = new ArrayList<>();
            if (watermarkAdapter == null) {
                GridView gridView = null;
                List<String> iconUrls = null;
                List<String> svgUrls = null;
                int dataSize = 0;
                // Split the watermarks into pages of five, one GridView per page
                for (int i = 0; i < watermarkIconNames.length; i++) {
                    // dataSize counts the watermarks on the current page; at 0 a new five-column
                    // GridView is started with new URL lists of its own, so the pages share no
                    // list.
                    if (dataSize == 0) {
                        gridView = new GridView(getContext());
                        gridView.setPadding(
                                ScreenUtil.getInstance().getDimenPx(R.dimen.watermark_item_left_right_margin),
                                ScreenUtil.getInstance().getDimenPx(R.dimen.watermark_item_top_margin),
                                ScreenUtil.getInstance().getDimenPx(R.dimen.watermark_item_left_right_margin),
                                0);
                        gridView.setNumColumns(5);
                        gridView.setVerticalSpacing(ScreenUtil.getInstance().getDimenPx(R.dimen.watermark_item_vertical_spacing));
                        gridView.setGravity(Gravity.CENTER);
                        gridView.setOnItemClickListener(waterMarkItemClickListener);
                        gridViews.add(gridView);
                        iconUrls = new ArrayList<>();
                        svgUrls = new ArrayList<>();
                    }
                    iconUrls.add("assets://watermark/" + watermarkIconNames[i]);
                    svgUrls.add("/assets/watermark/" + watermarkSvgNames[i]);
                    dataSize++;
                    // A full page of five gets its adapter at once; with 20 names this happens
                    // four times, at i = 4, 9, 14 and 19, leaving dataSize at 0.
                    if (dataSize >= 5) {
                        dataSize = 0;
                        WaterMarkGridAdapter adapter = new WaterMarkGridAdapter(getContext());
                        adapter.setIconUrls(iconUrls);
                        adapter.setSvgUrls(svgUrls);
                        gridView.setAdapter(adapter);
                    }
                }
                // Finishes a last partial page; 22 names would leave 2 on a fifth page. With the
                // 20 names now present this branch is not taken.
                if (dataSize != 0) {
                    WaterMarkGridAdapter adapter = new WaterMarkGridAdapter(getContext());
                    adapter.setIconUrls(iconUrls);
                    adapter.setSvgUrls(svgUrls);
                    gridView.setAdapter(adapter);
                }

                // Created once and reused, so the same grid views serve as pages on every later
                // display.
                watermarkAdapter = new WaterMarkAdapter(gridViews);
            }
            watermarkPager.setAdapter(watermarkAdapter);
            // Keeps the round indicators in step with the page the user swipes to.
            watermarkPager.addOnPageChangeListener(pageChangeListener);
            roundIndicators = new ArrayList<>();
            int size = ScreenUtil.getInstance().getDimenPx(R.dimen.watermark_round_item_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is offset to its left by one dot size, so the gap between dots equals their
            // width; all dots share one LayoutParams object.
            lp.leftMargin = size;
            for (int i = 0; i < gridViews.size(); i++) {
                ImageView roundView = new ImageView(getContext());
                roundView.setImageResource(R.drawable.watermark_scroll_round);
                roundLayout.addView(roundView, lp);
                roundIndicators.add(roundView);
            }
            // The first dot starts selected to match the pager's initial page 0.
            roundIndicators.get(0).setSelected(true);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Clears every dot and marks the one at the selected page index, so exactly one dot ends
        // up selected.
        @Override
        public void onPageSelected(int position) {
            for (View indicator : roundIndicators) {
                indicator.setSelected(false);
                roundIndicators.get(position).setSelected(true);
            }
        }
    };

    /**
     * Uses the prebuilt GridViews directly as pages: instantiateItem adds the grid to the
     * container and returns the grid itself as the page key, which is why isViewFromObject
     * compares identity.
     */
    public static class WaterMarkAdapter extends PagerAdapter {
        private List<GridView> grids;

        public WaterMarkAdapter(List<GridView> grids) {
            this.grids = grids;
        }

        @Override
        public int getCount() {
            // A null or empty list gives a pager with no pages.
            if (grids == null || grids.size() <= 0) {
                return 0;
            }
            return grids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            collection.addView(grids.get(position));
            return grids.get(position);
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
         * removes pages and adds them again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Grid adapter over two index-aligned URL lists that must both be set before the grid asks for
     * views. The count comes from iconUrls, and each item view's tag holds the matching svg path.
     */
    public static class WaterMarkGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> iconUrls;
        private List<String> svgUrls;
        private AbsListView.LayoutParams layoutParams;
        private ImageSize imageLoadOptions;

        public WaterMarkGridAdapter(Context context) {
            this.context = context;
            // The watermark item dimension, rounded to whole pixels, serves both as the load size
            // and as the fixed square size of each cell.
            int size = Math.round(context.getResources().getDimension(R.dimen.watermark_item_size));
            imageLoadOptions = new ImageSize(size, size);
            layoutParams = new AbsListView.LayoutParams(size, size);
        }

        public void setIconUrls(List<String> iconUrls) {
            this.iconUrls = iconUrls;
        }

        public void setSvgUrls(List<String> svgUrls) {
            this.svgUrls = svgUrls;
        }

        @Override
        public int getCount() {
            return iconUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled GlideView when one is given; load, layout params and tag are reset
            // on every call, so no value from an earlier position remains.
            if (convertView == null) {
                convertView = new GlideView(context);
            }
            GlideView imageView = (GlideView) convertView;
            imageView.load(iconUrls.get(position), imageLoadOptions);
            imageView.setLayoutParams(layoutParams);
            imageView.setTag(svgUrls.get(position));
            return convertView;
        }
    }

    /**
     * Holds the icon and title views found by id in the text_menu_item layout.
     */
    public static class MetroViewHolder extends RecyclerView.ViewHolder {
        public GlideView imageView;

        public TextView titleView;

        public MetroViewHolder(View itemView) {
            super(itemView);
            imageView = (GlideView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Position 0 is a fixed remove entry, and positions 1 to n map to metroItems index 0 to n-1.
     * Each item view is tagged with its item, or null for the remove entry, and the shared click
     * listener reads that tag to tell which item was picked.
     */
    public static class MetroAdapter extends RecyclerView.Adapter {
        private List<PGMetroResItem> metroItems;
        private ImageSize imageLoadOptions;
        private Context context;
        private int cornerRadius;
        private int removeItemColor;
        private Bitmap removeBitmap;
        private OnClickListener clickListener;
        private int edgeMargin;
        private int itemMargin;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((MetroViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MetroViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.text_menu_item, parent, false);
            MetroViewHolder holder = new MetroViewHolder(itemView);
            // Each item gets its own rounded-rectangle drawable with all eight corner radii equal,
            // so bindItemHolder can recolor one item without changing any other.
            ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] {cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null,
                    null));
            drawable.getPaint().setStyle(Paint.Style.FILL);
            itemView.setBackgroundDrawable(drawable);
            return holder;
        }

        public void bindItemHolder(MetroViewHolder holder, int position) {
            ShapeDrawable drawable = (ShapeDrawable) holder.itemView.getBackground();
            // Reuses the params from the inflated item layout and sets both horizontal margins in
            // every branch, so a recycled view never keeps old margins.
            MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                // A null tag marks the remove entry for the click listener.
                holder.itemView.setTag(null);
                holder.imageView.setImageBitmap(removeBitmap);
                holder.titleView.setText(R.string.edit_remove);
                drawable.getPaint().setColor(removeItemColor);
                lp.leftMargin = edgeMargin;
                lp.rightMargin = 0;
            } else {
                PGMetroResItem item = metroItems.get(position - 1);
                String image = PGMetroAPI.getInstance().getMetroIcon(item.icon);
                holder.itemView.setTag(item);
                holder.imageView.load(Uri.parse(image), imageLoadOptions, GlideDefaults.cacheResultOptions);
                holder.titleView.setText(item.name);
                // item.background holds the color without a leading '#'; Color.parseColor throws
                // IllegalArgumentException if the result is not a valid color.
                drawable.getPaint().setColor(Color.parseColor("#" + item.background));
                // The last item gets the edge margin on the right, mirroring the remove entry's
                // left edge margin; with 3 items the count is 4, so position 3 gets it.
                if (position == getItemCount() - 1) {
                    lp.leftMargin = itemMargin;
                    lp.rightMargin = edgeMargin;
                } else {
                    lp.leftMargin = itemMargin;
                    lp.rightMargin = 0;
                }
            }
            // The listener is attached on every bind, so a view always carries the listener the
            // adapter holds at that moment.
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // One more than the number of metro items, to make room for the remove entry at
            // position 0.
            return metroItems.size() + 1;
        }

    }
}
