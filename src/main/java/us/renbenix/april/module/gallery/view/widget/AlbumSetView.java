package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.adapter.AlbumSetAdapter;
import us.renbenix.april.module.gallery.adapter.DimenUtil;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class AlbumSetView extends DampRecyclerView {

    private AlbumSetAdapter adapter;

    public AlbumSetView(Context context) {
        this(context, null);
    }

    public AlbumSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setAlbumSetSource(ArrayList<Album> albums) {
        adapter.setAlbums(albums);
    }

    public void setSpanTop(int spanTopDp) {
        if (adapter.isFooterShown()) {
            adapter.applySpan(spanTopDp);
        } else {
            int spanTopPx = DimenUtil.toPixels(getContext(), spanTopDp);
            adapter.applyTopSpan(spanTopPx);
        }
    }

    public void setSpanBottom(int spanBottomDp) {
        if (adapter.isFooterShown()) {
            adapter.applyBottomSpan(spanBottomDp);
        } else {
            int spanTopPx = DimenUtil.toPixels(getContext(), spanBottomDp);
            adapter.applySpan(spanTopPx);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AlbumSetAdapter.AlbumSetClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.LoadListener loadListener) {
        adapter.setGlideListener(loadListener);
    }

    private void initView() {
        int dividerSpan = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_album_set_divider_span);
        int dividerSize = ScreenUtil.getInstance().getDimenPx(R.dimen.gallery_album_set_divider_size);
        int dividerColor = ScreenUtil.getInstance().getColor2(R.color.gallery_album_set_divider);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(false);

        adapter = new AlbumSetAdapter(LayoutInflater.from(getContext()));
        setHasFixedSize(true);
        setLayoutManager(lm);
        setAdapter(adapter);
        addItemDecoration(new DividerDecoration(dividerSpan, dividerSize, dividerColor));
    }
    
}
