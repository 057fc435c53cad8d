/*
 * Shows a PreviewSelection as a horizontal list of posters, or a hint text when the selection is
 * null or empty. The adapter owns the source, mode, listener and selected position; this view
 * forwards to it and adds scrolling. notifySourceChanged scrolls to the selection's clamped index
 * and then redraws the items, and scrollToCenter derives the item width from this view's measured
 * height. setLimitSize fills the hint with the minimum count.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PosterPreviewAdapter;
import us.renbenix.april.module.preview.anim.PreviewItemAnimator;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.common.log.Logger;

public class PosterPreviewView extends FrameLayout {

    private TextView toastView;
    private DampRecyclerView recycler;

    private PosterPreviewAdapter adapter;

    public PosterPreviewView(Context context) {
        this(context, null);
    }

    public PosterPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initRecycler();
    }

    public void setOnItemClickListener(PosterPreviewAdapter.PosterActionListener listener) {
        adapter.setListener(listener);
    }

    public void setPreviewMode(PreviewMode mode) {
        adapter.setPreviewMode(mode);
        adapter.notifyDataSetChanged();
    }

    public void setPreviewSource(PreviewSelection previewData) {
        // A null source shows the hint and hides the list.
        updateEmptyVisibility(previewData);
        adapter.setPreviewSource(previewData);
    }

    public PreviewSelection getPosterAt(int selectedPos) {
        PreviewSelection previewData = adapter.getPreviewSource();
        if(previewData == null) return null;

        // Builds a new selection over the same uri list, positioned at selectedPos; the adapter's
        // own source object is left unchanged.
        return new PreviewSelection(selectedPos, previewData.getUris());
    }

    public int getCurrentPos() {
        return adapter.getSelectedPosition();
    }

    public void notifySourceChanged() {
        PreviewSelection previewData = adapter.getPreviewSource();
        if(previewData == null) {
            Logger.log("PosterPreviewView :notifySourceChanged: posterData is null");
            return;
        }

        scrollToCenter(previewData.getClampedIndex());
        adapter.notifyDataSetChangedImpl();
    }

    public void scrollToCenter(int index) {
        int screenWidth = ScreenUtil.getInstance().getScreenWidth();
        // Item size is the view's height minus the poster spacing on both sides: with a 600 px
        // height and 24 px spacing, 600 - 48 = 552. The measured height is 0 before the first
        // measure pass, so calls made earlier compute from 0.
        int itemSize = getMeasuredHeight() - ScreenUtil.getInstance().getDimenPx(R.dimen.poster_photo_space) * 2;
        // Centers the item: on a 1080 px screen with a 552 px item, offset is 540 - 276 = 264;
        // index 0 stays at the start.
        int offset = index == 0 ? 0 : screenWidth / 2 - itemSize / 2;

        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, offset);
        }
    }

    private void updateEmptyVisibility(PreviewSelection previewData) {
        boolean empty = previewData == null || previewData.isEmpty();

        toastView.setVisibility(empty ? VISIBLE : INVISIBLE);
        recycler.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    private void initViews() {
        inflate(getContext(), R.layout.poster_preview_view, this);
        toastView = ScreenUtil.findView(this, R.id.poster_preview_toast);
        recycler = ScreenUtil.findView(this, R.id.poster_preview_recycler);
    }

    private void initRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new PosterPreviewAdapter(getContext());
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        PreviewItemAnimator animator = new PreviewItemAnimator();
        recycler.setItemAnimator(animator);
    }

    // 设置最少选择数目的提示
    public void setLimitSize(int limitSize) {
        if(toastView != null) {
            // The string is used as a format with one argument, limitSize; the text is visible
            // only while the list is hidden as empty.
            toastView.setText(String.format(getContext().getResources().getString(R.string.poster_preview_toast), limitSize));
        }
    }
}
