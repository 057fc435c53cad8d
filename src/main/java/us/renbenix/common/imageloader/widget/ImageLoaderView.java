/*
 * Shows a picture from a url string through the Universal Image Loader singleton. The constructors
 * only pass through to ImageView. setImageUrl sets up the shared loader with a default
 * configuration when needed, then asks it to display the url into this view.
 */
package us.renbenix.common.imageloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * An ImageView that shows an image url (file://, http://, assets://...) through Universal Image Loader
 */
public class ImageLoaderView extends ImageView {

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is process-wide, so only the first call on an uninitialized loader configures
        // it; later calls skip this.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        imageLoader.displayImage(url, this);
    }
}
