/*
 * Supplies the guide screen's pages from a fixed layout list, inflating each page on demand and
 * wiring its skip button to the listener the host sets.
 */
package us.renbenix.april.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import us.renbenix.april.R;
import us.renbenix.april.appbase.common.CachePagerAdapter;

/**
 * 引导页：一页 GuideView，点“跳过”结束引导。
 */
public class GuideAdapter extends CachePagerAdapter {
    private static final int[] PAGES = {R.layout.layout_guide_page};

    private Activity activity;
    private View.OnClickListener clickListener;

    public GuideAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    protected View createView(int position) {
        // The position indexes PAGES directly, so it must stay below getCount; inflating with a
        // null parent ignores the layout root's layout_ attributes.
        View view = LayoutInflater.from(activity).inflate(PAGES[position], null);
        View skip = view.findViewById(R.id.guide_skip);
        if (skip != null) {
            // The listener is read when the page is built, so setClickListener has to be called
            // before the pager creates its pages.
            skip.setOnClickListener(clickListener);
        }
        return view;
    }
}
