/*
 * Inflates the share sheet layout and sets up its RecyclerView as a three-column vertical grid in
 * which title-share items fill a whole row. Span sizes are read through the adapter field, so it
 * must be set before the grid lays out items. The view tracks whether it is attached to a window,
 * and it runs a pending runnable once, on the next attach.
 */
package us.renbenix.pgshare.commons.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.pgshare.commons.R;

@SuppressWarnings("UnusedDeclaration")
class SheetContentView extends FrameLayout {

    public RecyclerView recyclerView;
    private SheetAdapter adapter;
    private boolean attached = false;
    private Runnable pendingRunnable;


    public SheetContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vw_share_site_sheet, this);
        recyclerView = (RecyclerView) findViewById(R.id.share_sheet_recycler_view);
        setupRecycler(recyclerView);
    }

    private void setupRecycler(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int viewType = adapter.getItemViewType(i);
                // TYPE_TITLE_SHARE items take all 3 spans and so fill a row, while every other
                // type takes one cell.
                return ((viewType == SheetItem.TYPE_TITLE_SHARE) ? 3 : 1);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingRunnable != null) {
            Runnable tmp = pendingRunnable;
            // The field is cleared before the runnable runs, so anything the runnable stores in
            // pendingRunnable is kept and not wiped afterward.
            pendingRunnable = null;
            tmp.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Click callback that receives the clicked view and its position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
