package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.j;

import us.renbenix.common.log.Logger;

public class GlideLoader {
    public static GlideLoader instance;
    private g_2 glide;
    private i requestManager;

    public static GlideLoader getInstance() {
        synchronized (GlideLoader.class) {
            if (instance == null) {
                synchronized (GlideLoader.class) {
                    instance = new GlideLoader();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        com.bumptech.glide.load.engine.a.i glideRoot = new com.bumptech.glide.load.engine.a.i(context);
        int bitmapPoolSize = glideRoot.b();
        int memoryCacheSize = glideRoot.a();
        h builder = new h(context);
        builder.a(new com.bumptech.glide.load.engine.bitmap_recycle.f(bitmapPoolSize));
        builder.a(new com.bumptech.glide.load.engine.a.g(memoryCacheSize));
        builder.a(DecodeFormat.ALWAYS_ARGB_8888);
        g_2.a(builder);
        this.requestManager = g_2.b(context);
        this.glide = g_2.a(context);
    }

    public void release() {
        this.requestManager = null;
        this.glide.j();
    }

    public Bitmap loadBitmap(Uri uri, ImageSize resolution) {
        return loadBitmapWithStrategy(uri, resolution, DiskCacheStrategy.RESULT);
    }

    public Bitmap loadBitmapWithStrategy(Uri uri, ImageSize resolution, DiskCacheStrategy dcs) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        try {
            return (Bitmap) this.requestManager.a(uri).j().a(dcs).c(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public j loadImage(Uri uri, ImageSize resolution, ImageLoadCallback callback) {
        return loadImageWithStrategy(uri, resolution, DiskCacheStrategy.RESULT, callback);
    }

    public j loadImageWithStrategy(Uri uri, ImageSize resolution, DiskCacheStrategy dcs, final ImageLoadCallback callback) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        return this.requestManager.a(uri).j().a(dcs).a(new com.bumptech.glide.request.b.g<Bitmap>(width, height) {
            public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> glideAnimation) {
                if (callback != null) {
                    callback.onBitmapReady(resource);
                }
            }

            public void a(Exception e, Drawable errorDrawable) {
                String message = "null";
                Logger.debug("GlideLoader :getImageFromCache: onLoadFailed = " + (e != null ? e.getMessage() : message));
                if (callback != null) {
                    ImageLoadCallback imageLoadCallback = callback;
                    if (e != null) {
                        message = e.getMessage();
                    }
                    imageLoadCallback.onLoadFailed(message);
                }
            }
        });
    }

    public static <T> void applyOptions(d_2<T> requestBuilder, RequestOptions options) {
        if (options != null) {
            requestBuilder.a(options.getStubDrawable());
            requestBuilder.a(options.getEmptyResId());
            requestBuilder.c(options.getErrorDrawable());
            requestBuilder.c(options.getErrorResId());
            requestBuilder.b(options.getEmptyDrawable());
            requestBuilder.b(options.getEmptyResId());
            requestBuilder.a(options.getDiskCacheStrategy());
            if (options.isCrossFade()) {
                requestBuilder.c();
            }
        }
    }
}
