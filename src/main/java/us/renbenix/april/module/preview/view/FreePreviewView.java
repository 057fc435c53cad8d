/*
 * Shows one preview result in two horizontal lists over the same data, a live list and a summary
 * list, and flips between them with a toggle button. setPreviewSource hands the same PreviewResult
 * to both adapters, then shows either the empty image or the list container from the live
 * adapter's count. Taps on live items are relayed to the listener from setOnItemClickListener; a
 * tap on a summary item centers that item in the live list and toggles the lists. The toggle
 * button's selected flag is the only record of which list is in front.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker.LayoutType;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.preview.adapter.PreviewSummaryAdapter;
import us.renbenix.april.module.preview.model.PreviewResult;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.common.log.Logger;

public class FreePreviewView extends RelativeLayout implements View.OnClickListener,
        PreviewLiveAdapter.PreviewLiveListener,
        PreviewSummaryAdapter.PreviewSummaryListener {

    private DampRecyclerView liveRecycler;
    private DampRecyclerView summaryRecycler;
    private ImageView emptyImage;
    private ViewGroup container;
    private View templateFab;

    private PreviewLiveAdapter liveAdapter;
    private PreviewSummaryAdapter summaryAdapter;

    /**
     * Outer receiver for live-list clicks; while null, those clicks are dropped.
     */
    private PreviewLiveAdapter.PreviewLiveListener itemClickListener;

    public FreePreviewView(Context context) {
        this(context, null);
    }

    public FreePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initAdapters();
    }

    public void setOnItemClickListener(PreviewLiveAdapter.PreviewLiveListener listener) {
        this.itemClickListener = listener;
    }

    public void setPreviewSource(PreviewResult previewData) {
        liveAdapter.setPreviewSource(previewData);
        summaryAdapter.setPreviewSource(previewData);

        updateEmptyState();
    }

    /**
     * Only a recommended-template layout jumps to a specific item, found by findRecommendedIndex;
     * every other layout type resets both lists to the start.
     */
    public void scrollToTemplate() {
        PreviewResult previewData = summaryAdapter.getPreviewSource();
        if(previewData == null) {
            Logger.log("FreePreviewView :scrollToTemplate: previewData is null");
            return;
        }

        if(previewData.getLayoutType() == LayoutType.TEMPLATE_RECOMMENDED) {
            scrollToItem(previewData.findRecommendedIndex());
        } else {
            scrollToTop();
        }
    }

    public void scrollToTop() {
        liveRecycler.scrollToPosition(0);
        summaryRecycler.scrollToPosition(0);
    }

    public void scrollToItem(int pos) {
        // Out-of-range positions, such as a negative index, are ignored.
        if(pos >= 0 && pos < liveAdapter.getItemCount()) {
            centerItemAt(pos);
        }
    }

    public void refreshAdapters() {
        liveAdapter.notifyDataSetChanged();
        summaryAdapter.notifyDataSetChanged();
    }

    public void crossfadeViews() {
        // A selected button brings the summary list in and fades the live list out; unselected is
        // the reverse.
        View left = templateFab.isSelected() ? summaryRecycler : liveRecycler;
        View right = templateFab.isSelected() ? liveRecycler : summaryRecycler;
        AnimationHelper.alphaAnimate(left, 0f, 1f, 300, null);
        AnimationHelper.alphaAnimate(right, 1f, 0f, 300, null);
        left.setVisibility(VISIBLE);
        right.setVisibility(INVISIBLE);
    }

    private void updateEmptyState() {
        // Emptiness is judged by the live adapter only. When empty, the toggle is cleared and the
        // live list is put in front, so the next non-empty result opens on the live list.
        if(liveAdapter.getItemCount() > 0) {
            emptyImage.setVisibility(INVISIBLE);
            container.setVisibility(VISIBLE);
        } else {
            emptyImage.setVisibility(VISIBLE);
            container.setVisibility(INVISIBLE);

            templateFab.setSelected(false);
            liveRecycler.setVisibility(VISIBLE);
            summaryRecycler.setVisibility(INVISIBLE);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_free_view, this);
        emptyImage = ScreenUtil.findView(this, R.id.preview_empty);
        container = ScreenUtil.findView(this, R.id.preview_container);
        templateFab = ScreenUtil.findView(this, R.id.preview_template_fab);
        liveRecycler = ScreenUtil.findView(this, R.id.preview_recycler_live);
        summaryRecycler = ScreenUtil.findView(this, R.id.preview_recycler_summary);
    }

    private void initAdapters() {
        templateFab.setOnClickListener(this);

        // Each list gets its own layout manager, since one LinearLayoutManager cannot be attached
        // to two RecyclerViews.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        liveAdapter = new PreviewLiveAdapter(getContext());
        liveAdapter.setListener(this);
        liveRecycler.setHasFixedSize(true);
        liveRecycler.setLayoutManager(layoutManager1);
        liveRecycler.setAdapter(liveAdapter);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        summaryAdapter = new PreviewSummaryAdapter(getContext());
        summaryAdapter.setListener(this);
        summaryRecycler.setHasFixedSize(true);
        summaryRecycler.setLayoutManager(layoutManager2);
        summaryRecycler.setAdapter(summaryAdapter);
    }

    @Override
    public void onClick(View v) {
        toggleLayout();
    }

    @Override
    public void onItemClick(PreviewLiveAdapter adapter, View ivThumbnail, View btnDelete, int pos) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(adapter, ivThumbnail, btnDelete, pos);
        }
    }

    @Override
    public void onItemLongClick(PreviewLiveAdapter adapter, View v, int pos) {
        if(itemClickListener != null) {
            itemClickListener.onItemLongClick(adapter, v, pos);
        }
    }

    /**
     * This overload comes from the summary adapter's listener, not the live one.
     */
    @Override
    public void onItemClick(View v, int pos) {
        centerItemAt(pos);
        toggleLayout();
    }

    private void centerItemAt(int pos) {
        int screenWidth = ScreenUtil.getInstance().getScreenWidth();
        int itemWidth = liveAdapter.computeItemWidth(pos);
        // The offset puts the item's center at the screen's center: on a 1080 px screen with a 400
        // px item, 540 - 200 = 340. Position 0 stays flush at the start. Both halves use integer
        // division.
        int offset = pos == 0 ? 0 : screenWidth / 2 - itemWidth / 2;

        RecyclerView.LayoutManager layoutManager = liveRecycler.getLayoutManager();
        // Only LinearLayoutManager offers scrolling with an offset; initAdapters installs one, so
        // the check is a guard.
        if(layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pos, offset);
        }
    }

    private void toggleLayout() {
        boolean selected = templateFab.isSelected();
        templateFab.setSelected(!selected);

        crossfadeViews();
    }
}
