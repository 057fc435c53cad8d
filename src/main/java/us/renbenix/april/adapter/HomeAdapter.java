/*
 * Feeds the home carousel by stretching a small category list into a very long page count, so the
 * pager can keep scrolling forward. Each position maps back to a category by remainder. Each page
 * shows the poster group tag's description or name and its banner image, and a click reports the
 * category index, not the pager position.
 */
package us.renbenix.april.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.R;
import us.renbenix.april.appbase.common.ViewBinder;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGGroupTag;

/**
 * 首页推荐海报分类的轮播，页数放大做循环，点击回调分类下标。
 */
public class HomeAdapter extends PagerAdapter {
    // HomeFragment 的自动滚动在 1000000 处回到 0
    private static final int LOOP_COUNT = 1000001;

    private Activity activity;
    private List<PGProductCategory> categories;
    private ViewBinder<Integer> itemClickListener;

    public HomeAdapter(Activity activity, List<PGProductCategory> categories) {
        this.activity = activity;
        // A null list becomes an empty one; any other list is stored without copying.
        this.categories = categories == null ? new ArrayList<PGProductCategory>() : categories;
    }

    public void setItemClickListener(ViewBinder<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCategoryCount() {
        return categories.size();
    }

    @Override
    public int getCount() {
        // An empty list yields zero pages, which also keeps instantiateItem from taking a
        // remainder by zero.
        return categories.isEmpty() ? 0 : LOOP_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 categories, position 1000000 gives 1000000 % 3 = 1, the second category.
        final int index = position % categories.size();
        View view = LayoutInflater.from(activity).inflate(R.layout.home_pager_item, container, false);
        ImageView bannerImage = (ImageView) view.findViewById(R.id.home_item_banner);
        TextView nameText = (TextView) view.findViewById(R.id.home_item_name);

        // Without a group tag for the category's pid, the page keeps the layout's default text and
        // image.
        PGGroupTag groupTag = PGPosterAPI.getInstance().getGroupTag(categories.get(index).pid);
        if (groupTag != null) {
            // descript wins, and name is the fallback when it is empty; the banner is loaded only
            // when mainUri is non-empty, with Glide caching the transformed result on disk.
            nameText.setText(TextUtils.isEmpty(groupTag.descript) ? groupTag.name : groupTag.descript);
            if (!TextUtils.isEmpty(groupTag.mainUri)) {
                Glide.with(activity)
                        .load(groupTag.mainUri)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(bannerImage);
            }
        }

        // The listener is looked up at click time, so it can be set after pages exist; the value
        // passed is the category index captured above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.bindItem(v, index);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }
}
