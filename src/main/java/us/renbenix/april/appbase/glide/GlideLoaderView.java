/*
 * An ImageView that loads a bitmap for a Uri through Glide into a custom target, optionally
 * cross-fades it in over the current drawable, and reports success or failure to a listener.
 * load() shows a placeholder, cancels the earlier request, records the new target in currentTarget
 * and starts the Glide request. The target's callbacks set the image and clear currentTarget when
 * the request ends, so cancelLoad() only reaches a request that is still pending.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import us.renbenix.common.log.Logger;

public class GlideLoaderView extends ImageView {
    /**
     * Holds the pending target so a later load() or cancelLoad() can clear it; reset to null once
     * that target succeeds or fails.
     */
    private ImageTarget currentTarget;

    public interface LoadListener {
        void onBitmapLoaded(Uri uri, Bitmap bitmap);

        void onLoadFailed(String str);
    }

    private static class ImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        private Uri uri;
        private RequestOptions options;
        private LoadListener listener;
        /**
         * Weak so a pending request does not keep the view alive; if the view is gone, the bitmap
         * is not shown but the listener is still called.
         */
        private WeakReference<ImageView> imageViewRef;

        public ImageTarget(ImageView view, int width, int height) {
            super(width, height);
            this.imageViewRef = new WeakReference<>(view);
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setOptions(RequestOptions options) {
            this.options = options;
        }

        public void setListener(LoadListener listener) {
            this.listener = listener;
        }

        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            Logger.debug("GlideLoaderView :onResourceReady: uri = " + this.uri + " image = " + bitmap);
            ImageView imageView = this.imageViewRef.get();
            if (imageView != null) {
                // Cross-fade needs options that ask for it and an existing drawable to fade from;
                // otherwise the bitmap replaces the image at once.
                if (this.options == null || !this.options.isCrossFade()) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Drawable current = imageView.getDrawable();
                    if (current != null) {
                        Drawable newDrawable = new BitmapDrawable(bitmap);
                        // Layer 0 is the old drawable and layer 1 the new bitmap;
                        // startTransition(300) fades between them over 300 ms.
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{current, newDrawable});
                        transitionDrawable.setCrossFadeEnabled(true);
                        transitionDrawable.startTransition(300);
                        imageView.setImageDrawable(transitionDrawable);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            if (this.listener != null) {
                this.listener.onBitmapLoaded(this.uri, bitmap);
            }
        }

        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (this.listener != null) {
                LoadListener loadListener = this.listener;
                // Used when Glide passes no exception; an exception with a null message still
                // gives the listener null.
                String message = "fail";
                if (e != null) {
                    message = e.getMessage();
                }
                loadListener.onLoadFailed(message);
            }
        }

        public void cancelLoad() {
            Glide.clear(this);
        }
    }

    public GlideLoaderView(Context context) {
        super(context);
    }

    public GlideLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Uri uri, ImageSize resolution, final RequestOptions options, final LoadListener loadListener) {
        Logger.debug("GlideLoaderView :load: uri = " + uri);
        // Overrides add stub handling and reset currentTarget when this request finishes either
        // way.
        final ImageTarget simpleImageTarget = new ImageTarget(this, resolution.getWidth(), resolution.getHeight()) {
            public void onLoadStarted(Drawable placeholder) {
                // Shows the stub resource only when its id is non-zero; Glide's own placeholder
                // argument is ignored.
                int stubResId = options.getStubResId();
                if (stubResId != 0) {
                    GlideLoaderView.this.setImageResource(stubResId);
                }
            }

            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                GlideLoaderView.this.currentTarget = null;
            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                GlideLoaderView.this.currentTarget = null;
            }
        };
        simpleImageTarget.setUri(uri);
        simpleImageTarget.setOptions(options);
        simpleImageTarget.setListener(loadListener);
        // Shown immediately, before the request starts; onLoadStarted may then replace it with the
        // stub resource.
        Drawable placeholderDrawable = options.getStubDrawable();
        if (placeholderDrawable != null) {
            setImageDrawable(placeholderDrawable);
        }
        // Must run before currentTarget is reassigned, or the earlier request could no longer be
        // reached to cancel it.
        cancelLoad();
        this.currentTarget = simpleImageTarget;
        // asBitmap makes Glide decode to a Bitmap for the target, which is sized by resolution and
        // cached per the options' disk strategy.
        Glide.with(getContext()).load(uri).asBitmap().diskCacheStrategy(options.getDiskCacheStrategy()).into(simpleImageTarget);
    }

    public void cancelLoad() {
        if (this.currentTarget != null) {
            this.currentTarget.cancelLoad();
        }
    }
}
