/*
 * Shows the home screen: a paged carousel of recommended poster categories with one dot tab per
 * page, plus buttons that open the course dialog and the layout, poster, splice and about screens.
 * onCreateView binds the buttons and then builds the pager. Each page change keeps the tab strip
 * and the shared IndexCycler offset in step, and restarts a 5-second auto-advance timer that
 * onResume starts and onPause stops. A tap on a carousel item arrives through bindItem and opens
 * the poster screen at that index.
 */
package us.renbenix.april.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import us.renbenix.adapril.AnalyticsEvents;
import us.renbenix.adapril.AnalyticsManager;
import us.renbenix.april.AboutActivity;
import us.renbenix.april.MainActivity;
import us.renbenix.april.MainApplication;
import us.renbenix.april.R;
import us.renbenix.april.adapter.HomeAdapter;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.course.CourseFragment;
import us.renbenix.april.module.splicing.SpliceDataCache;
import us.renbenix.april.startup.ActivityNavigator;
import us.renbenix.april.poster.IndexCycler;
import us.renbenix.april.view.widget.ZoomOutPageTransformer;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewBinder<Integer> {
    ViewPager viewPager;
    TabLayout tabLayout;
    HomeAdapter adapter;
    IndexCycler loopIndex;
    /**
     * One handler drives auto-scroll, and message 0 is its only timer, so removing message 0
     * cancels any pending advance.
     */
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler();
    private View aboutView;
    /**
     * Stays false until the first onResume ends, so the first display does not track HOME, while
     * every later resume and every pause does.
     */
    private boolean resumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        bindViews(view);

        setupViewPager();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        autoScrollHandler.startAutoScroll();

        if (resumed && getActivity() != null) {
            AnalyticsManager.getInstance().track((Context) getActivity(), AnalyticsEvents.HOME);
        }

        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        autoScrollHandler.stopAutoScroll();

        if (getActivity() != null) {
            AnalyticsManager.getInstance().track(getActivity(), AnalyticsEvents.HOME);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Resets the IntentManager instance that openLayout reads, before the base class tears
        // down the view.
        IntentManager.clearInstance();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Routes the five buttons wired in bindViews by their id; any other id does nothing.
        int i = v.getId();
        if (i == R.id.home_help) {
            openCourse();
        } else if (i == R.id.home_layout) {
            openLayout();
        } else if (i == R.id.home_poster) {
            openPoster();
        } else if (i == R.id.home_splice) {
            openSplice();
        } else if (i == R.id.tv_about) {
            openAbout();

        }
    }

    private void openAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    protected void bindViews(View view) {
        view.findViewById(R.id.home_help).setOnClickListener(this);
        view.findViewById(R.id.home_poster).setOnClickListener(this);
        view.findViewById(R.id.home_layout).setOnClickListener(this);
        view.findViewById(R.id.home_splice).setOnClickListener(this);
        aboutView = view.findViewById(R.id.tv_about);
        aboutView.setOnClickListener(this);
        // The agreement dialog appears only for a new user whose default locale language is zh,
        // and only when the host is MainActivity. The new-user flag is cleared only after the
        // dialog is shown, so any other host leaves the flag set.
        Locale locale = Locale.getDefault();
        if (MainApplication.getNewUserFlag() && "zh".equalsIgnoreCase(locale.getLanguage())) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showAgreementDialog();
                MainApplication.setNewUserFlag(false);
            }
        }

        viewPager = ScreenUtil.findView(view, R.id.home_pager);
        tabLayout = ScreenUtil.findView(view, R.id.home_tab);
    }

    private void setupViewPager() {
        adapter = createAdapter();
        adapter.setItemClickListener(this);

        // The category count sizes both the IndexCycler range and the number of dot tabs, which
        // keeps them aligned with the adapter's categories.
        int count = adapter.getCategoryCount();
        loopIndex = new IndexCycler(0, count);

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab gets its own inflated dot view, created with no parent so the tab can host
            // it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_dot_layout, null);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        // The pager starts at the IndexCycler's initial offset rather than page 0, and
        // onPageSelected keeps that offset current.
        viewPager.setCurrentItem(loopIndex.getOffset());

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    protected HomeAdapter createAdapter() {
        PGProductCategory category = PGPosterAPI.getInstance().getRecommendCategory(true);
        // With no recommended category, the adapter receives a null list.
        return new HomeAdapter(getActivity(), category == null ? null : category.productCategoryList);
    }

    private void openCourse() {
        new CourseFragment().show(getFragmentManager(), "Course");
    }

    private void openLayout() {
        // Checks in priority order. A layout action reopens the layout editor in the last
        // LayoutActivity mode; otherwise a poster action opens the poster editor; otherwise the
        // layout picker opens.
        if (IntentManager.getInstance().isLayoutAction()) {
            ActivityNavigator.startLayout(getActivity(), null, LayoutActivity.currentLayoutMode);
        } else if (IntentManager.getInstance().isPosterAction()) {
            ActivityNavigator.startPosterEdit(getActivity(), null, 0);
        } else {
            ActivityNavigator.startLayoutPicker(getActivity());
        }
    }

    private void openPoster() {
        ActivityNavigator.startPoster(getActivity(), PosterActivity.ProcessKey.pack(0, 0));
    }

    private void openPosterAt(int index) {
        // Unlike openPoster, this passes the tapped index, with a fixed second value, to
        // ProcessKey.pack.
        ActivityNavigator.startPoster(getActivity(), PosterActivity.ProcessKey.pack(index, 1073741824));
    }

    private void openSplice() {
        // Starts the splice screen first, then loads its shared cache with the application context
        // rather than the activity.
        ActivityNavigator.startSplice(getActivity());
        SpliceDataCache.getInstance().load(getContext().getApplicationContext());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the raw pager position to a category index for the dot strip. It stores the raw
        // position as the offset that auto-scroll advances from, and restarts the timer so a
        // manual swipe gets a full 5 seconds before the next advance.
        int index = loopIndex.wrapIndex(position);
        tabLayout.setScrollPosition(index, 0, true);
        loopIndex.setOffset(position);
        autoScrollHandler.startAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void bindItem(View view, Integer position) {
        openPosterAt(position);
    }

    private class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Queues the next tick before moving, so the chain keeps running. Each tick advances
            // one page from the stored offset: offset 7 goes to 8, and offset 1000000 wraps to 0.
            // The resulting onPageSelected then stores the new offset and restarts the timer.
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
            int offset = loopIndex.getOffset();
            offset = offset == 1000000 ? 0 : offset + 1;
            viewPager.setCurrentItem(offset, true);
        }

        public void startAutoScroll() {
            // Removing first keeps a single pending tick, even though onResume and every
            // onPageSelected call this repeatedly.
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }

        public void stopAutoScroll() {
            // Cancels the pending tick so no page changes while the fragment is paused.
            autoScrollHandler.removeMessages(0);
        }
    }

}
