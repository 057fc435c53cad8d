/*
 * Moves the children declared inside this layout into an internal ViewPager, one page per child,
 * and reverses the page order when the layout direction is right-to-left. On the first attach,
 * setupViewPager records the children in childViews and detaches them. It then adds the pager in
 * their place and installs PageAdapter, which serves those views as pages. mapPosition converts
 * between child order and pager order for setCurrentItem, getCurrentItem and the adapter.
 * setInitItem only takes effect if called before the first attach.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.bappbase.R;

/**
 * 将子View放入ViewPager中分页显示, 处理RTL问题
 */
public class PagerLayout extends FrameLayout {

    /**
     * Child index shown first; it goes through mapPosition once setup runs.
     */
    private int initItem = 0;
    private boolean isRtl;
    private int pageGap;
    private List<View> childViews = new ArrayList<View>();
    private ViewPager viewPager = new ViewPager(getContext());

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerLayout, defStyleAttr, 0);
        pageGap = array.getDimensionPixelSize(R.styleable.PagerLayout_pageGap, 0);
        array.recycle();

        // Read once at construction, so a later direction change does not reorder pages.
        isRtl = RtlCompat.isRtl();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pager has no parent only before the first setup, so a re-attach does not rebuild the
        // pages.
        if (viewPager.getParent() == null) {
            setupViewPager();
        }
    }

    public void setInitItem(int item) {
        this.initItem = item;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(mapPosition(item));
    }

    public int getCurrentItem() {
        return mapPosition(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    private void setupViewPager() {

        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                addChildView(getChildAt(i));
            }

            try {
                // the children are not attached yet: take them out without a detach (RecyclerView throws on one)
                detachAllViewsFromParent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The pager fills this layout and becomes its only child.
        LayoutParams pagerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, pagerLp);
        viewPager.setAdapter(new PageAdapter());
        // Runs after childViews is filled and the adapter set. With three children in RTL,
        // initItem 0 maps to pager page 2.
        setCurrentItem(initItem);
        viewPager.setPageMargin(pageGap); // ViewPager mPageMargin只能在代码中设置, 所以这里处理一下

        // 反射修改动画Scroller
        try {
            // Replaces the pager's private scroller by field name; if the lookup fails, the
            // exception is caught and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, new OvershootScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a view already in the list, so no view becomes two pages; returns whether it was
     * added.
     */
    private boolean addChildView(View view) {
        if (!childViews.contains(view)) {
            return childViews.add(view);
        }

        return false;
    }

    /**
     * The mapping is its own inverse: with 3 pages in RTL, 0 becomes 2 and 2 becomes 0, so one
     * method serves both directions.
     */
    private int mapPosition(int position) {
        return isRtl ? childViews.size() - 1 - position : position;
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return childViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Converts the pager position back to a child index, so in RTL the last pager page
            // shows the first child.
            position = mapPosition(position);
            View view = childViews.get(position);
            // Keeps the child's own layout params when it has them.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                container.addView(view);
            } else {
                container.addView(view, lp);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, as instantiateItem returns it.
            return view == o;
        }
    }

}
