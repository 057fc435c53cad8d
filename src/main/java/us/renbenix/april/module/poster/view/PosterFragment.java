/*
 * A page that lists poster products in a paged view, with one tab per product category. On
 * creation it binds its views and wires the toolbar back button, the pager with its adapter, and
 * the tab strip. It then creates a presenter and registers itself as the receiver; categories come
 * back through showCategories, which rebuilds the tabs and hands the list to the adapter. Optional
 * page params can select a starting tab or give the adapter a scroll target. Tapping a product
 * stores it in this page's result data and closes the page.
 */
package us.renbenix.april.module.poster.view;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.poster.ProductItemHolder;
import us.renbenix.april.module.poster.adapter.PosterPagerAdapter;
import us.renbenix.april.module.poster.presenter.CategoryPresenter;
import us.renbenix.april.module.poster.presenter.RegionCategoryPresenter;
import us.renbenix.april.module.view.TabView;
import us.renbenix.april.module.view.rtlviewpager.RtlViewPager;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGCategoryTag;

public class PosterFragment extends BasePage
        implements View.OnClickListener, ViewBinder<PGProductItem>, PosterCategoryView {

    Toolbar toolbar;
    RtlViewPager viewPager;
    TabLayout tabLayout;

    CategoryPresenter presenter;
    PosterPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams data) {
        View rootView = inflater.inflate(R.layout.poster_layout, container, false);
        bindViews(rootView);
        setupViews(rootView, data);
        return rootView;
    }

    @Override
    public void onWillAdd() {
        super.onWillAdd();
        AnimationHelper.showSlideBottom(getActivity(), getView());
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnimationHelper.hideSlideBottom(getActivity(), getView());
    }

    @Override
    public void release() {
        super.release();
        // The presenter is only created in setupViews, so it can still be null if release runs
        // before the view was built.
        if (presenter != null) presenter.onDone();
    }


    @Override
    public void onClick(View v) {
        // The toolbar navigation button is the only view that registers this listener, so any
        // click here means going back.
        if (getNavigator() != null) getNavigator().goBack();
    }

    /**
     * Subclasses can override this to choose another presenter; setupViews calls it exactly once
     * per view creation.
     */
    public CategoryPresenter createPresenter() {
        return new RegionCategoryPresenter(getActivity());
    }

    private void bindViews(View root) {
        toolbar = ScreenUtil.findView(root, R.id.poster_toolbar);
        viewPager = ScreenUtil.findView(root, R.id.poster_rtl_view_pager);
        tabLayout = ScreenUtil.findView(root, R.id.poster_indicator);
    }

    protected void setupViews(View rootView, PageParams data) {
        //setup toolbar
        toolbar.setNavigationOnClickListener(this);
        //setup view pager
        pagerAdapter = new PosterPagerAdapter(getActivity());
        pagerAdapter.setItemListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby categories does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        //setup tab layout
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs seeded from the adapter here are replaced later, because addCategoryTabs removes
        // all tabs before adding its own.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        //load data
        presenter = createPresenter();
        // Registers this page as the item receiver before any params are read, so loading starts
        // even when data is null.
        presenter.onItem(this);

        // Without params the pager stays on its default page and no scroll target is set.
        if (data == null) return;

        if (data.has("key_edit_to_poster")) {
            EditState state = (EditState) data.get("key_edit_to_poster");
            // The edit state's mode is used directly as a pager page index, so it must be below
            // the adapter's page count.
            viewPager.setCurrentItem(state.mode);
        }

        if (data.has("key_home_to_recommend")) {
            int recommendPos = (Integer) data.get("key_home_to_recommend");
            // The Integer is unboxed, so a stored null would throw here.
            pagerAdapter.setScrollTarget(new PosterPagerAdapter.ScrollPosition(recommendPos));
        }
    }

    @Override
    public void showCategories(List<PGProductCategory> categories) {
        addCategoryTabs(categories);
        pagerAdapter.setCategories(categories);
        // The pager's reverse adapter is notified so that the pager redraws its pages.
        viewPager.getReverseAdapter().notifyDataSetChanged();
    }

    private void addCategoryTabs(List<PGProductCategory> categories) {
        // A null list leaves existing tabs alone, while an empty list clears them all.
        if (categories == null) return;
        tabLayout.removeAllTabs();
        for (PGProductCategory category : categories) {
            PGCategoryTag tag = PGPosterAPI.getInstance().getCategoryTag(category.pid);
            TabView tabView = new TabView(getActivity());
            // Resource names are built from the tag's jsonKey: a key "abc" looks up drawable
            // "poster_abc_selector" and string "poster_abc".
            tabView.setIcon(ScreenUtil.getInstance().getResourceId("poster_" + tag.jsonKey + "_selector", "drawable"));
            tabView.setText(ScreenUtil.getInstance().getResourceId("poster_" + tag.jsonKey, "string"));
            tabView.setTextColor(ScreenUtil.getInstance().getColor(R.color.colorControlNormal));
            tabView.setTextSize(10f);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void bindItem(View view, PGProductItem item) {
        Logger.debug("PosterModule :onItemClick: item = " + item.itemGuid);
        ProductItemHolder holder = new ProductItemHolder();
        holder.item = item;

        PageParams params = new PageParams();
        // The chosen item is wrapped in a holder under this key, which is the result the page
        // leaves behind when finish closes it.
        params.put("key_poster_to_edit", holder);
        setData(params);

        finish();
    }
}
