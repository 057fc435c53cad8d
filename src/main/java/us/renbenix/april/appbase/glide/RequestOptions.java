/*
 * Holds an immutable set of image request settings: resource ids for the stub, empty and error
 * images, matching drawables, a disk cache strategy and a cross-fade flag. Callers fill a Builder
 * with chained setters and then call build. The package-private constructor copies every builder
 * field into final fields, so later changes to the builder do not alter options that were already
 * built.
 */
package us.renbenix.april.appbase.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    private final boolean crossFade;
    private final DiskCacheStrategy diskCacheStrategy;
    private final Drawable emptyDrawable;
    private final int emptyResId;
    private final Drawable errorDrawable;
    private final int errorResId;
    private final Drawable stubDrawable;
    private final int stubResId;

    /**
     * Until a setter is called, ids are 0, drawables are null, cross-fade is off and the disk
     * cache strategy is null.
     */
    public static class Builder {
        private boolean crossFade = false;
        private DiskCacheStrategy diskCacheStrategy;
        private Drawable emptyDrawable = null;
        private int emptyResId = 0;
        private Drawable errorDrawable = null;
        private int errorResId = 0;
        private Drawable stubDrawable = null;
        private int stubResId = 0;

        @Deprecated
        public Builder setStubResId(int resId) {
            this.stubResId = resId;
            return this;
        }

        public Builder setEmptyResId(int resId) {
            this.emptyResId = resId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setCrossFade(boolean enable) {
            this.crossFade = enable;
            return this;
        }

        /**
         * Each call takes a new snapshot, so the same builder can be changed and built again
         * without affecting earlier results.
         */
        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }

    /**
     * Package-private, so outside this package instances can only be made through Builder.build.
     */
    RequestOptions(Builder b) {
        this.stubResId = b.stubResId;
        this.emptyResId = b.emptyResId;
        this.errorResId = b.errorResId;
        this.stubDrawable = b.stubDrawable;
        this.emptyDrawable = b.emptyDrawable;
        this.errorDrawable = b.errorDrawable;
        this.diskCacheStrategy = b.diskCacheStrategy;
        this.crossFade = b.crossFade;
    }

    public int getStubResId() {
        return this.stubResId;
    }

    public int getEmptyResId() {
        return this.emptyResId;
    }

    public int getErrorResId() {
        return this.errorResId;
    }

    public Drawable getStubDrawable() {
        return this.stubDrawable;
    }

    public Drawable getEmptyDrawable() {
        return this.emptyDrawable;
    }

    public Drawable getErrorDrawable() {
        return this.errorDrawable;
    }

    /**
     * Returns null when the builder never had setDiskCacheStrategy called.
     */
    public DiskCacheStrategy getDiskCacheStrategy() {
        return this.diskCacheStrategy;
    }

    public boolean isCrossFade() {
        return this.crossFade;
    }
}
