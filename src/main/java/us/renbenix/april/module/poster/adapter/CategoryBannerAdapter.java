/*
 * Feeds an expandable RecyclerView list in which each group header shows a poster category's tag
 * (icon, name, description, hot badge). Each child shows a poster image sized by its tag's width
 * and height, with a download or wait indicator taken from the item's installState. Tapping a
 * child poster either starts a download through DownloadHelper or, once the item is installed,
 * passes it to the click listener. Tapping a group's foot toggles that group and rebinds its
 * header. The adapter also serves as DownloadHelper's DataSource, mapping item guids to flat list
 * positions and, through the locator, positions back to on-screen holders.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.RatioImageView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.poster.category.EmptyCategory;
import us.renbenix.april.module.poster.category.MoreItem;
import us.renbenix.april.module.poster.category.PosterCategory;
import us.renbenix.april.module.view.expandable.ChildViewHolder;
import us.renbenix.april.module.view.expandable.ExpandableAdapter;
import us.renbenix.april.module.view.expandable.ParentViewHolder;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGGroupTag;
import us.renbenix.resource.poster.tag.PGPosterTag;

public class CategoryBannerAdapter extends ExpandableAdapter<PosterCategory, PGProductItem, CategoryBannerAdapter.ParentHolder, CategoryBannerAdapter.ChildHolder> implements DownloadHelper.DataSource {

    /**
     * Full spacing in pixels, read once from a dimension resource when the class loads. Outer card
     * edges use all of it and inner edges half, so two neighbouring cards add up to one full gap:
     * 16 px gives 16 at the border and 8+8 between cards.
     */
    public static final int childSpace = ScreenUtil.getInstance().getDimenPx(R.dimen.poster_child_space);

    Context context;
    /**
     * Resolves a flat position to its visible ViewHolder. getItemHolder calls it without a null
     * check, so setLocator must run before DownloadHelper asks for holders.
     */
    DownloadHelper.HolderProvider locator;
    DownloadHelper downloadManager;
    ViewBinder<PGProductItem> itemClickListener;

    public CategoryBannerAdapter(Context context, List<PosterCategory> data) {
        super(data);
        this.context = context;
        // The helper calls back into this adapter as its DataSource, so it is wired here before
        // any bind or click can start a download.
        this.downloadManager = new DownloadHelper(context);
        this.downloadManager.setDataSource(this);
    }

    public void setLocator(DownloadHelper.HolderProvider locator) {
        this.locator = locator;
    }

    public void setItemClickListener(ViewBinder<PGProductItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does nothing until setItemClickListener has been called.
     */
    private void dispatchItemClick(View view, PGProductItem item) {
        if (this.itemClickListener != null) {
            this.itemClickListener.bindItem(view, item);
        }
    }

    @Override
    public ParentHolder createParentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_banner_parent, parent, false);
        return new ParentHolder(view);
    }

    @Override
    public ChildHolder createChildHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_banner_child, parent, false);
        return new ChildHolder(view);
    }

    @Override
    public void bindParentHolder(ParentHolder holder, int groupIndex, PosterCategory posterCategory) {
        PGProductCategory category = posterCategory.getCategory();
        PGGroupTag groupTag = PGPosterAPI.getInstance().getGroupTag(category.pid);
        // The header content comes from the group tag looked up by the category's pid. With no tag
        // the holder is returned untouched, so a recycled view keeps whatever it last showed.
        if (groupTag == null) {
            return;
        }

        // Syncs the foot and node visibility with the group's current expand state before the
        // content is filled in.
        holder.refresh();
        loadImage(holder.iconImage, groupTag.storeUri);
        holder.nameText.setText(groupTag.name);
        holder.descriptText.setText(groupTag.descript);
        holder.hotImage.setVisibility(groupTag.hot?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void bindChildHolder(ChildHolder holder, int groupIndex, int childIndex, PGProductItem item) {
        // Layout is bound first, so MoreItem entries and items without a poster tag still get
        // their head/foot visibility and margins.
        holder.bind(item, groupIndex, childIndex);
        if (item == null || item instanceof MoreItem) {
            return;
        }

        PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(item.pid);
        if (posterTag == null) {
            return;
        }

        // check install state
        if (item.installState != 2 && downloadManager.isInstalled(item.itemGuid)) {
            item.installState = 2;
        }

        PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(posterTag.icon);
        // Uses the uri of the registered product icon when one is found; otherwise the tag's icon
        // string is loaded directly as the url.
        String url = productIcon == null? posterTag.icon : productIcon.uri;

        // installState 1 shows the wait label, 0 shows the download icon, and 2 shows neither.
        holder.waitText.setVisibility(item.installState == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.downloadIcon.setVisibility(item.installState == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.setRatio(posterTag.width, posterTag.height);
        loadImage(holder.posterImage, url);
    }

    private void loadImage(ImageView imageView, String url) {
        // Glide shows the category placeholder while loading and, with DiskCacheStrategy.RESULT,
        // keeps the transformed result on disk.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.category_poster_place)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * Scans every flat position, headers included, and collects those whose item has the given
     * guid; headers resolve to null through getItem and are skipped. Returns null rather than an
     * empty list when the adapter has no rows.
     */
    @Override
    public List<Integer> findPositions(String itemGuid) {
        List<Integer> positions = null;
        int count = getItemCount();
        int childCount = getItemCount();
        if (childCount == 0) {
            return positions;
        }

        positions = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            PGProductItem item = getItem(i);
            if (item == null) {
                continue;
            }

            // Because equals is called on itemGuid, the argument must not be null.
            if (itemGuid.equals(item.itemGuid)) {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * Any flat entry that is not a PGProductItem, such as a group row, yields null instead of a
     * cast failure.
     */
    @Override
    public PGProductItem getItem(int position) {
        Object object = getListItem(position);
        if (object != null && object instanceof PGProductItem) {
            return (PGProductItem) object;
        }

        return null;
    }

    /**
     * Only holders implementing DownloadHelper.ItemHolder are returned; a null from the locator or
     * a parent holder gives null.
     */
    @Override
    public DownloadHelper.ItemHolder getItemHolder(int position) {
        RecyclerView.ViewHolder holder = locator.findViewHolder(position);
        if (holder != null && holder instanceof DownloadHelper.ItemHolder) {
            return (DownloadHelper.ItemHolder)holder;
        }

        return null;
    }

    /**
     * Header row for a category. Its foot, node and foot-expand views switch visibility with the
     * group's expand state.
     */
    public class ParentHolder extends ParentViewHolder<PosterCategory, PGProductItem> {
        public View headView;
        public View footView;
        public View nodeView;
        public View footExpandView;

        public ImageView hotImage;
        public ImageView iconImage;
        public TextView nameText;
        public TextView descriptText;

        public ParentHolder(View view) {
            super(view);
            hotImage = (ImageView) view.findViewById(R.id.category_banner_hot);
            iconImage = (ImageView) view.findViewById(R.id.category_banner_icon);
            nameText = (TextView) view.findViewById(R.id.category_banner_name);
            descriptText = (TextView) view.findViewById(R.id.category_banner_descript);

            headView = view.findViewById(R.id.category_banner_head);
            footView = view.findViewById(R.id.category_banner_foot);
            nodeView = view.findViewById(R.id.category_banner_node);
            footExpandView = view.findViewById(R.id.category_banner_foot_expand);
        }


        /**
         * Called on every parent bind, so a recycled header reflects the group it now shows.
         */
        public void refresh() {
            updateExpandState();
        }

        /**
         * When the group is expanded, the foot and node are hidden and footExpandView is shown;
         * when it is collapsed, the reverse. EmptyCategory groups keep their views as they are.
         */
        private void updateExpandState() {
            PosterCategory posterCategory = getParentItem();
            if (posterCategory == null) {
                return;
            }

            if (!(posterCategory instanceof EmptyCategory)) {
                if (isExpanded()) {
                    showCollapsed();
                } else {
                    showExpanded();
                }
            }
        }

        private void showCollapsed() {
            footView.setVisibility(View.INVISIBLE);
            nodeView.setVisibility(View.INVISIBLE);
            footExpandView.setVisibility(View.VISIBLE);
        }

        private void showExpanded() {
            footView.setVisibility(View.VISIBLE);
            nodeView.setVisibility(View.VISIBLE);
            footExpandView.setVisibility(View.INVISIBLE);
        }

        /**
         * Runs after the base class updates its state, so the visibility follows the new expand
         * state.
         */
        @Override
        public void updateState(boolean animate) {
            super.updateState(animate);
            updateExpandState();
        }
    }

    /**
     * One poster card. It is also the DownloadHelper.ItemHolder whose wait, icon and card views
     * the helper updates during a download.
     */
    public class ChildHolder extends ChildViewHolder<PGProductItem> implements View.OnClickListener, DownloadHelper.ItemHolder {
        public View headView;
        public View footView;
        public ViewGroup cardView;

        public RatioImageView posterImage;

        public TextView waitText;
        public ImageView downloadIcon;

        public ChildHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.category_banner_head);
            footView = view.findViewById(R.id.category_banner_foot);
            cardView = (ViewGroup) view.findViewById(R.id.category_banner_card);

            posterImage = (RatioImageView) view.findViewById(R.id.category_banner_icon);
            waitText = (TextView) ScreenUtil.findView(view, R.id.category_download_wait);
            downloadIcon = (ImageView) ScreenUtil.findView(view, R.id.category_download_icon);

            // Mirrors the download icon so it faces the right way in right-to-left layouts.
            if (RtlCompat.isRtl()) {
                downloadIcon.setScaleX(-1f);
            }

            // The head holds the poster card and the foot holds the group toggle; bind shows only
            // one of them per row.
            headView.setOnClickListener(this);
            footView.setOnClickListener(this);
        }

        public void bind(PGProductItem item, int parentIndex, int childIndex) {
            if (item == null) {
                return;
            }

            // A MoreItem row shows only the foot toggle, and its margins are left as they are.
            if (item instanceof MoreItem) {
                headView.setVisibility(View.GONE);
                footView.setVisibility(View.VISIBLE);
            } else {
                boolean[] margins = computeMargins(parentIndex, childIndex);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                // In RTL the left and right flags swap, which keeps the full space on the outer
                // side of the screen. Example with childSpace 16, LTR, index 0: left 16, right 8,
                // top 8, and bottom 16 only if flagged. The top margin is always half space.
                if (RtlCompat.isRtl()) {
                    int left = margins[2]?childSpace:childSpace/2;
                    int right = margins[0]?childSpace:childSpace/2;
                    int bottom = margins[3]?childSpace:childSpace/2;
                    int top = childSpace/2;
                    params.leftMargin = left;
                    params.topMargin = top;
                    params.rightMargin = right;
                    params.bottomMargin = bottom;
                } else {
                    int left = margins[0]?childSpace:childSpace/2;
                    int right = margins[2]?childSpace:childSpace/2;
                    int bottom = margins[3]?childSpace:childSpace/2;
                    int top = childSpace/2;
                    params.leftMargin = left;
                    params.topMargin = top;
                    params.rightMargin = right;
                    params.bottomMargin = bottom;
                }
                cardView.setLayoutParams(params);

                headView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.GONE);
                // Asks for a new layout pass after the margins and visibility change.
                headView.requestLayout();
            }
        }

        /**
         * Parses the tag's width and height strings and sets width over height, so "600" and "800"
         * give 0.75. A non-numeric string makes Float.valueOf throw NumberFormatException.
         */
        public void setRatio(String widthStr, String heightStr) {
            float width = Float.valueOf(widthStr);
            float height = Float.valueOf(heightStr);
            posterImage.setWhRatio(width / height);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A head tap acts on the item at the flat position. Installed (2) goes to the click
            // listener, not downloaded (0) starts a download with this holder as the view target,
            // and waiting (1) does nothing.
            if (id == R.id.category_banner_head) {
                int position = getAdapterPosition();
                Object object = getListItem(position);
                if (object == null) {
                    return;
                }

                if (object instanceof PGProductItem) {
                    PGProductItem item = (PGProductItem) object;
                    if (item.installState == 2) {
                        dispatchItemClick(this.itemView, item);
                    }

                    if (item.installState == 0) {
                        downloadManager.startDownload(item, this);
                    }
                }
            }

            if (id == R.id.category_banner_foot) {
                // A foot tap toggles the whole group, then rebinds its header so updateExpandState
                // refreshes the node and foot views. A negative parent position is skipped.
                int groupPosition = getGroupPosition();
                toggleGroup(groupPosition);

                // update node view
                int parentPosition = getParentPosition(groupPosition);
                if (parentPosition >= 0) {
                    notifyItemChanged(parentPosition);
                }
            }
        }

        // flags for full-width edges: left, top, right, bottom
        public boolean[] computeMargins(int groupIndex, int position) {
            boolean[] margins = new boolean[]{false, false, false, false};
            List<PosterCategory> groupData = getGroupList();
            // A group index past the end of the group list returns all flags false.
            if (groupIndex >= groupData.size()) {
                return margins;
            }

            List<PGProductItem> items = groupData.get(groupIndex).getItems();
            // Groups with fewer than two items get no full edges. Cards sit two per row: indexes
            // below 2 form the top row, even indexes take the left edge and odd ones the right,
            // except the last index, which takes neither.
            if (items != null && items.size() > 1) {
                int maxPosition = items.size() - 1;
                if (position < 2) {
                    margins[1] = true;
                }

                // The bottom row depends on the parity of the last index. With 5 items (last index
                // 4), indexes 2, 3 and 4 are flagged; with 6 items (last index 5), only index 4
                // is.
                if (maxPosition % 2 == 0 && position >= maxPosition - 2) {
                    margins[3] = true;
                }

                if (maxPosition % 2 == 1 && position == maxPosition - 1) {
                    margins[3] = true;
                }

                if (position >= 0 && position < maxPosition) {
                    margins[0] = position%2==0?true:false;
                    margins[2] = position%2==1?true:false;
                }

                return margins;
            } else {
                return margins;
            }
        }

        /**
         * These three getters give DownloadHelper the views it updates for this card.
         */
        @Override
        public View getWaitView() {
            return waitText;
        }

        @Override
        public View getIconView() {
            return downloadIcon;
        }

        @Override
        public View getItemView() {
            return cardView;
        }
    }
}
