/*
 * Runs a two-page pager: opening a page builds a SelectedView at position 0 or an AlbumView at
 * position 1 and keeps it in views, and closing it removes it.
 */
package us.renbenix.april.module.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.gallery.view.widget.AlbumView;
import us.renbenix.april.module.gallery.view.widget.SelectedView;
import us.renbenix.common.log.Logger;

public class GalleryAdapter extends PagerAdapter {
	private Context context;
	/**
	 * A slot is null until instantiateItem fills it and again after destroyItem clears it.
	 */
	private View[] views = new View[2];//0 is selectView,1 is albumView

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as its key object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		/**
		 * 移除当前页面,判断内存中有无该页面的缓存
		 */
		if (views[position] != null) {
			container.removeView(views[position]);
			views[position] = null;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// createItem reads this field, so it must be set before that call.
		context = container.getContext();
		views[position] = createItem(position);
		container.addView(views[position]);
		return views[position];
	}

	/**
	 * 创建Item
	 *
	 * @param position Item位置
	 */
	private View createItem(int position) {
		Logger.debug("GalleryAdapter :createItem: position = " + position);
		if (position == 1) {
			return new AlbumView(context);
		} else if (position == 0) {
			return new SelectedView(context);
		}
		// Unreached while getCount returns 2.
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
