package us.renbenix.april.module.view.rtlviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.appbase.util.RtlCompat;

/**
 * ViewPager 在从右到左的语言下倒序排列页面：适配器包在 RtlPagerAdapter 中，页码在进出时翻转
 */
public class RtlViewPager extends ViewPager {

    private final boolean rtl;
    private RtlPagerAdapter reverseAdapter;
    private final Map<OnPageChangeListener, OnPageChangeListener> listeners =
            new HashMap<OnPageChangeListener, OnPageChangeListener>();

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        rtl = RtlCompat.isRtl();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            reverseAdapter = null;
        } else {
            reverseAdapter = rtl ? new ReversingAdapter(adapter) : new RtlPagerAdapter(adapter);
        }
        super.setAdapter(reverseAdapter);
        if (reverseAdapter != null) {
            super.setCurrentItem(convert(0), false);
        }
    }

    public PagerAdapter getReverseAdapter() {
        return reverseAdapter;
    }

    @Override
    public int getCurrentItem() {
        return convert(super.getCurrentItem());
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
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        if (!rtl) {
            super.addOnPageChangeListener(listener);
            return;
        }
        OnPageChangeListener reversing = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(convert(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(convert(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener reversing = listeners.remove(listener);
        super.removeOnPageChangeListener(reversing != null ? reversing : listener);
    }

    private int convert(int position) {
        if (!rtl || reverseAdapter == null) {
            return position;
        }
        return Math.max(0, reverseAdapter.getCount() - position - 1);
    }

    /**
     * 位置翻转的包装适配器
     */
    private static class ReversingAdapter extends RtlPagerAdapter {

        ReversingAdapter(PagerAdapter delegate) {
            super(delegate);
        }

        private int reverse(int position) {
            return getCount() - position - 1;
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
            return position < 0 ? position : reverse(position);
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
