/*
 * ViewPager that, in right-to-left locales, wraps its adapter so pages are laid out in reverse
 * while callers keep using the adapter's original positions. setAdapter installs the wrapper.
 * setCurrentItem and getCurrentItem translate positions through convert in both directions. count
 * - 1 - position undoes itself, so one method serves both directions.
 */
package us.renbenix.april.module.view.rtlviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import us.renbenix.april.appbase.util.RtlCompat;

/**
 * 从右到左的语言里倒序排列页面的 ViewPager：外部仍按原顺序的位置调用
 */
public class RtlViewPager extends ViewPager {

    private PagerAdapter reverseAdapter;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter, or any adapter in a left-to-right locale, is installed unwrapped.
        if (adapter != null && RtlCompat.isRtl()) {
            adapter = new ReversingAdapter(adapter);
        }
        // Kept so convert can tell whether the reversing wrapper is active.
        reverseAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * @return 实际装在 ViewPager 上的适配器（RTL 时是倒序包装）
     */
    public PagerAdapter getReverseAdapter() {
        return reverseAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        // Translates the pager's reversed position back to the caller's order.
        return convert(super.getCurrentItem());
    }

    private int convert(int position) {
        // Negative positions, and pagers with no pages, pass through unchanged.
        if (reverseAdapter instanceof ReversingAdapter && position >= 0) {
            int count = reverseAdapter.getCount();
            if (count > 0) {
                // Example: with count 5, position 1 becomes 3. Position 7 gives -3, which is
                // clamped to 0.
                return Math.max(0, count - 1 - position);
            }
        }
        return position;
    }

    /**
     * Reverses every position handed to the wrapped adapter, so page 0 of the pager is the
     * delegate's last page.
     */
    private static class ReversingAdapter extends RtlPagerAdapter {

        ReversingAdapter(PagerAdapter delegate) {
            super(delegate);
        }

        private int reverse(int position) {
            // No clamping here. With 4 pages, 0 and 3 swap, and so do 1 and 2.
            return getCount() - 1 - position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // Negative values are PagerAdapter's POSITION_UNCHANGED (-1) and POSITION_NONE (-2)
            // markers. They must be returned as they are, not reversed.
            if (position < 0) {
                return position;
            }
            return reverse(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, reverse(position), object);
        }
    }
}
