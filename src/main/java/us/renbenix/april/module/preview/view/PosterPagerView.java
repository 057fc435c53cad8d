/*
 * Hosts a toolbar and an RtlViewPager of poster pages, relaying page changes and the toolbar's
 * menu action to a PagerListener. setPreviewSource hands a PreviewSelection to the adapter, and
 * refresh reloads the pager and smoothly scrolls to the selection's clamped index. A menu tap
 * reports the uri of the current page, preceded by onSingleItem when the adapter has one page.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PosterPagerAdapter;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.view.rtlviewpager.RtlViewPager;

public class PosterPagerView extends FrameLayout implements ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener {

    public interface PagerListener {
        void onSingleItem();
        void onUriSelected(Uri uri);
        void onPageChanged(int index);
    }

    private Toolbar toolbar;
    private RtlViewPager pager;
    private PosterPagerAdapter adapter;
    private PagerListener listener;

    public PosterPagerView(Context context) {
        this(context, null);
    }

    public PosterPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        setupMenuAndPager();
    }

    public void setOnPageChangeListener(PagerListener listener) {
        this.listener = listener;
    }

    public void jumpToPage(int index) {
        pager.setCurrentItem(index);
    }

    public void smoothScrollToPage(int index) {
        pager.setCurrentItem(index, true);
    }

    public void setPreviewSource(PreviewSelection previewData) {
        adapter.setPreviewSource(previewData);
    }

    public void refresh() {
        PagerAdapter adapter = pager.getReverseAdapter();
        adapter.notifyDataSetChanged();

        PreviewSelection previewData = this.adapter.getPreviewSource();
        // With no source set, the pager is still notified but stays on its current page.
        if(previewData != null) {
            smoothScrollToPage(previewData.getClampedIndex());
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.poster_pager_view, this);
        pager = ScreenUtil.findView(this, R.id.poster_pager_view);
        toolbar = ScreenUtil.findView(this, R.id.poster_pager_toolbar);
    }

    private void setupMenuAndPager() {
        toolbar.inflateMenu(R.menu.poster_pager_menu);
        toolbar.setOnMenuItemClickListener(this);

        adapter = new PosterPagerAdapter(getContext());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // isShown keeps page changes made while this view or an ancestor is hidden, such as jumps
        // from refresh, from reaching the listener.
        if(listener != null && isShown()) {
            listener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(listener != null) {
            // With one page, onSingleItem fires first and onUriSelected still follows with that
            // page's uri.
            if(adapter.getCount() == 1) {
                listener.onSingleItem();
            }

            int index = pager.getCurrentItem();
            Uri uri = adapter.getUri(index);
            listener.onUriSelected(uri);
        }
        // Returning false reports the menu click as not handled here.
        return false;
    }
}
