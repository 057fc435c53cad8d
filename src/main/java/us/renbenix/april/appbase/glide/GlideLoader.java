/*
 * Wraps one configured Glide setup for loading images as bitmaps. init builds Glide with an LRU
 * bitmap pool and an LRU memory cache sized by Glide's MemorySizeCalculator, and with ARGB_8888
 * decoding, then keeps the RequestManager and Glide instance for later calls. Loads go either
 * through a blocking path that returns the Bitmap directly or an asynchronous path that reports
 * through ImageLoadCallback. Both paths decode to the width and height of an ImageSize. init must
 * run before any load or release, because both read the fields it sets.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import us.renbenix.common.log.Logger;

public class GlideLoader {
    /**
     * Created lazily by getInstance; because it is public and non-final, it can also be read or
     * replaced directly.
     */
    public static GlideLoader instance;
    private Glide glide;
    private RequestManager requestManager;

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
        // The calculator derives the pool and cache sizes from the device, and the two LRU
        // structures below are built with those sizes.
        com.bumptech.glide.load.engine.cache.MemorySizeCalculator glideRoot = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
        int bitmapPoolSize = glideRoot.getBitmapPoolSize();
        int memoryCacheSize = glideRoot.getMemoryCacheSize();
        GlideBuilder builder = new GlideBuilder(context);
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(bitmapPoolSize));
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.ALWAYS_ARGB_8888);
        // Glide.setup is only accepted before Glide is first created; when Glide already exists,
        // the builder above is discarded and the existing configuration stays in effect.
        if (!Glide.isSetup()) {
            Glide.setup(builder);
        }
        this.requestManager = Glide.with(context);
        this.glide = Glide.get(context);
    }

    public void release() {
        // Both load paths read requestManager, so init has to run again before any further load.
        this.requestManager = null;
        this.glide.clearMemory();
    }

    /**
     * RESULT stores the resized, decoded result on disk rather than the source data, so a later
     * load at the same size can reuse it.
     */
    public Bitmap loadBitmap(Uri uri, ImageSize resolution) {
        return loadBitmapWithStrategy(uri, resolution, DiskCacheStrategy.RESULT);
    }

    /**
     * Blocks the calling thread on the future from into(width, height) until decoding ends, so it
     * belongs off the main thread. Any exception, including a failed decode or an interruption, is
     * printed and becomes a null return.
     */
    public Bitmap loadBitmapWithStrategy(Uri uri, ImageSize resolution, DiskCacheStrategy dcs) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        try {
            return this.requestManager.load(uri).asBitmap().diskCacheStrategy(dcs).into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Target loadImage(Uri uri, ImageSize resolution, ImageLoadCallback callback) {
        return loadImageWithStrategy(uri, resolution, DiskCacheStrategy.RESULT, callback);
    }

    /**
     * Returns at once with a SimpleTarget sized to the requested resolution, and Glide invokes it
     * later. The caller can pass the returned Target to Glide.clear to cancel the load. With a
     * null callback the result is simply dropped.
     */
    public Target loadImageWithStrategy(Uri uri, ImageSize resolution, DiskCacheStrategy dcs, final ImageLoadCallback callback) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        return this.requestManager.load(uri).asBitmap().diskCacheStrategy(dcs).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width, height) {
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if (callback != null) {
                    callback.onBitmapReady(resource);
                }
            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // When Glide supplies no exception, the literal text "null" is reported. A
                // non-null exception passes its own message, which can itself be null.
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

    /**
     * Copies every field of RequestOptions onto the builder; null options leave the builder
     * unchanged. Cross-fade is only ever switched on here, never off.
     */
    public static <T> void applyOptions(DrawableRequestBuilder<T> requestBuilder, RequestOptions options) {
        if (options != null) {
            requestBuilder.placeholder(options.getStubDrawable());
            requestBuilder.placeholder(options.getStubResId());
            requestBuilder.error(options.getErrorDrawable());
            requestBuilder.error(options.getErrorResId());
            requestBuilder.fallback(options.getEmptyDrawable());
            requestBuilder.fallback(options.getEmptyResId());
            requestBuilder.diskCacheStrategy(options.getDiskCacheStrategy());
            if (options.isCrossFade()) {
                requestBuilder.crossFade();
            }
        }
    }
}
