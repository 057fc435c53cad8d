/*
 * Sizes image memory caches from the app's memory class and the screen resolution. It also picks
 * one of three placeholder drawables by cycling an index, and wraps that drawable in Glide request
 * options. Two small helpers test whether a gallery or selected item is non-null.
 */
package us.renbenix.april.module.gallery.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.RequestOptions;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;

public class MemoryHelper {

    public static final int[] STUB_DRAWABLES = new int[]{
            R.drawable.gallery_stub_1,
            R.drawable.gallery_stub_2,
            R.drawable.gallery_stub_3
    };

    //内存缓存大小
    public static int getMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return getMemoryClassBytes(am);
    }

    //屏幕缓存大小
    public static int getScreenCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ScreenSize screenSize = new ScreenSize(context.getResources().getDisplayMetrics());
        final int maxCacheSize = getMemoryClassBytes(am);
        // Integer.SIZE / Byte.SIZE is 32 / 8 = 4 bytes per pixel, and the 6 allows six full
        // screens. For 1080×1920 that is 2,073,600 × 4 × 6 = 49,766,400 bytes.
        final int screenCacheSize = screenSize.getWidth() * screenSize.getHeight() * (Integer.SIZE / Byte.SIZE) * 6;
        // The screen figure is capped by the memory-class budget. With a 192 MB class on a normal
        // device the cap is 80,530,637 bytes, so the 49,766,400 above is kept.
        return screenCacheSize <= maxCacheSize ? screenCacheSize : maxCacheSize;
    }


    public static int getStubDrawable(int i) {
        // The index wraps modulo 3, so i = 4 selects gallery_stub_2.
        return MemoryHelper.STUB_DRAWABLES[i % MemoryHelper.STUB_DRAWABLES.length];
    }

    public static RequestOptions getStubRequestOptions(int i) {
        int drawableRes = getStubDrawable(i);
        // The single stub resource fills all three drawable arguments of the builder. RESULT makes
        // Glide disk-cache the transformed image rather than the source.
        return GlideDefaults.newBuilder(drawableRes, drawableRes, drawableRes)
                .setDiskCacheStrategy(DiskCacheStrategy.RESULT)
                .build();
    }

    public static int getMemoryClassBytes(ActivityManager am) {
        int memoryClass = am.getMemoryClass();
        float scale = isLowRamDevice(am) ? 0.33f : 0.4f;
        // The memory class is in megabytes. A 64 MB low-RAM device gets 0.33 × 67,108,864 =
        // 22,145,925 bytes.
        return Math.round(scale * 1024 * 1024 * memoryClass);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isLowRamDevice(ActivityManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return am.isLowRamDevice();
        }
        // Before KitKat there is no system flag, so only pre-Honeycomb devices count as low-RAM.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    private static class ScreenSize {

        private final DisplayMetrics metrics;

        public ScreenSize(DisplayMetrics metrics) {
            this.metrics = metrics;
        }

        public int getWidth() {
            return metrics.widthPixels;
        }

        public int getHeight() {
            return metrics.heightPixels;
        }
    }

    public static boolean hasMediaPath(GalleryItem item) {
        return (item != null) && item.getMediaPath() != null;
    }

    public static boolean hasMediaPath(SelectedItem item){
        return (item!= null) && item.getItem() != null;
    }
}
