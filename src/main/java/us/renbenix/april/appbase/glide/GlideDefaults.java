/*
 * Precomputes shared image sizes from the screen width, plus four request option sets that differ
 * only in disk cache strategy. Each option set comes from buildOptions, which goes through
 * newBuilder with the stub, empty and error drawables and with cross-fade turned on.
 */
package us.renbenix.april.appbase.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.bappbase.R;

public class GlideDefaults {
    /**
     * Read once when the class loads, so ScreenUtil must already report the width the first time
     * this class is touched.
     */
    private static final int screenWidth = ScreenUtil.getInstance().getScreenWidth();
    /**
     * Shifting truncates, so a width of 1081 gives 270 here and 540 for halfWidth.
     */
    private static final int quarterWidth = screenWidth >> 2;
    private static final int halfWidth = screenWidth >> 1;
    private static final int fullWidth = screenWidth;
    public static ImageSize smallSize = new ImageSize(quarterWidth, quarterWidth);
    public static ImageSize mediumSize = new ImageSize(halfWidth, halfWidth);
    public static ImageSize largeSize = new ImageSize(fullWidth, fullWidth);
    public static RequestOptions cacheAllOptions = buildOptions(DiskCacheStrategy.ALL);
    public static RequestOptions cacheSourceOptions = buildOptions(DiskCacheStrategy.SOURCE);
    public static RequestOptions cacheResultOptions = buildOptions(DiskCacheStrategy.RESULT);
    public static RequestOptions cacheNoneOptions = buildOptions(DiskCacheStrategy.NONE);

    public static RequestOptions.Builder newBuilder(int stubResId, int emptyResId, int errorResId) {
        return new RequestOptions.Builder().setStubResId(stubResId).setEmptyResId(emptyResId).setErrorResId(errorResId).setCrossFade(true);
    }

    public static RequestOptions buildOptions(DiskCacheStrategy dcs) {
        return newBuilder(R.drawable.ic_stub, R.drawable.ic_empty, R.drawable.ic_error).setDiskCacheStrategy(dcs).build();
    }
}
