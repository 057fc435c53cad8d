/*
 * An ImageView that loads a URI through Glide into itself. Options are applied through
 * GlideLoader.applyOptions, and a fixed ImageSize is used when one is given.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class GlideView extends ImageView {
    public GlideView(Context context) {
        super(context);
    }

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String uri, ImageSize resolution) {
        // Parses the string and passes null options to the full overload.
        load(Uri.parse(uri), resolution, null);
    }

    public void load(Uri uri, ImageSize resolution, RequestOptions options) {
        DrawableRequestBuilder<Uri> requestBuilder = Glide.with(getContext()).load(uri);
        GlideLoader.applyOptions(requestBuilder, options);
        // A null resolution sets no override, so Glide sizes the image from the view itself.
        if (resolution != null) {
            requestBuilder.override(resolution.getWidth(), resolution.getHeight());
        }
        requestBuilder.into((ImageView) this);
    }
}
