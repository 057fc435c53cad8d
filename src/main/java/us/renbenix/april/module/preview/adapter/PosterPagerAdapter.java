/*
 * Supplies ViewPager pages, each showing one image from a PreviewSelection in a new
 * ScaleImageView. A page first takes the large bitmap from the shared ImageCacheManager. If that
 * is missing, it shows the small bitmap and registers a BitmapLoadObserver, which swaps in the
 * large one when the cache announces a put for the same Uri. Since getItemPosition always answers
 * POSITION_NONE, every data change rebuilds all pages, and destroyItem clears each removed page's
 * bitmap.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.view.ScaleImageView;

public class PosterPagerAdapter extends PagerAdapter {
    private Context context;
    private PreviewSelection previewSource;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPreviewSource(PreviewSelection previewSource) {
        this.previewSource = previewSource;
    }

    public PreviewSelection getPreviewSource() {
        return previewSource;
    }

    /**
     * Returns null while no source is set, so callers can ask before setPreviewSource without
     * their own null check.
     */
    public Uri getUri(int position) {
        if (previewSource == null) return null;
        return previewSource.getUri(position);
    }

    /**
     * Only reached through instantiateItem, which the pager calls for positions below getCount;
     * getCount is zero without a source, so previewSource is non-null here.
     */
    protected View createItemView(int position) {
        ScaleImageView imageView = new ScaleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        
        Uri uri = previewSource.getUri(position);
        Bitmap bitmap = ImageCacheManager.getInstance().getLarge(uri);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(ImageCacheManager.getInstance().getSmall(uri));
            ImageCacheManager.getInstance().addObserver(new BitmapLoadObserver(imageView, uri));
        }
        return imageView;
    }

    @Override
    public int getCount() {
        return previewSource == null? 0: previewSource.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE marks every existing page as gone, so the pager destroys and reinstantiates
     * all of them on each notifyDataSetChanged instead of keeping stale images.
     */
    @Override
    public int getItemPosition(Object object) {
        // force refresh all page
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }

        // recycle memory
        if (object instanceof ImageView) {
            ((ImageView)object).setImageBitmap(null);
        }
    }

    /**
     * Observer observe the bitmap loading
     */
    private class BitmapLoadObserver implements Observer {
        private ImageView imageView;
        private Uri uri;

        public BitmapLoadObserver(ImageView imageView, Uri uri) {
            this.imageView = imageView;
            this.uri = uri;
        }

        /**
         * Ignores notifications that are not a PutEvent or that carry another Uri; on a match it
         * shows the delivered bitmap and unregisters itself from the cache manager.
         */
        @Override public void update(Observable observable, Object o) {
            if (o instanceof CacheEvents.PutEvent) {
                CacheEvents.PutEvent event = (CacheEvents.PutEvent) o;
                if (!uri.equals(event.uri)) {
                    return;
                }
                imageView.setImageBitmap(event.bitmap);
                ImageCacheManager.getInstance().deleteObserver(this);
            }
        }
    }
}
