package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;

public class GlideView extends ImageView {
    public GlideView(Context context) {
        super(context);
    }

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String uri, ImageSize resolution) {
        load(Uri.parse(uri), resolution, null);
    }

    public void load(Uri uri, ImageSize resolution, RequestOptions options) {
        d_2<Uri> requestBuilder = g_2.b(getContext()).a(uri);
        GlideLoader.applyOptions(requestBuilder, options);
        if (resolution != null) {
            requestBuilder.a(resolution.getWidth(), resolution.getHeight());
        }
        requestBuilder.a((ImageView) this);
    }
}
