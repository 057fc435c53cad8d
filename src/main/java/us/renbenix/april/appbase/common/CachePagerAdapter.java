/*
 * Supplies ViewPager pages built by the subclass's createView and keeps each live page in an array
 * indexed by position. instantiateItem creates the view, attaches it and returns it as the page
 * key. destroyItem detaches it and clears its slot. notifyDataSetChanged reallocates the array at
 * getCount() before the base notification. The array starts null, so resetViews must run, directly
 * or through notifyDataSetChanged, before the first instantiateItem.
 */
package us.renbenix.april.appbase.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.common.log.Logger;

public abstract class CachePagerAdapter extends PagerAdapter {

    private View[] views;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.log("BasePagerAdapter :instantiateItem: position = " + position);
        // A new view is created on every call and overwrites the slot; nothing is reused.
        views[position] = createView(position);
        ViewGroup.LayoutParams layoutParams = views[position].getLayoutParams();
        if (layoutParams != null) {
            container.addView(views[position], layoutParams);
        } else {
            container.addView(views[position]);
        }
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.log("BasePagerAdapter :destroyItem: position = " + position);
        container.removeView((View) object);
        // Guards against positions from before a reset that shrank the array.
        if (position < views.length) {
            views[position] = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected abstract View createView(int position);

    @Override
    public void notifyDataSetChanged() {
        resetViews();
        super.notifyDataSetChanged();
    }

    protected void resetViews() {
        views = new View[getCount()];
    }
}
