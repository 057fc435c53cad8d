/*
 * Shared holder of display metrics, resource lookups and small geometry helpers. init must run
 * first with a Context: it stores the context used by every resource getter and reads the default
 * display's metrics into the screen size, density and diagonal. getCacheLevel and getCacheSize
 * derive sizing figures from the VM's maximum heap. Each is computed once and cached behind a -1
 * sentinel that init resets. The static helpers work on views and Rects without the instance, and
 * offsetRect and offsetRectCopy share one process-wide offset set by setScreenOffset.
 */
package us.renbenix.april.appbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScreenUtil {
    private static ScreenUtil instance;
    /**
     * Static, so one offset is shared by every caller, unlike the per-instance metrics below.
     */
    private static int offsetX;
    private static int offsetY;
    private Context context;
    private int cacheLevel;
    private int cacheSize;
    private float density = 1.0f;
    private int maxMemoryMb;
    private DisplayMetrics metrics;
    private DisplayMetrics realMetrics;
    private Random random;
    private int screenHeight;
    private float screenDiagonal;
    private int screenWidth;

    public static ScreenUtil getInstance() {
        synchronized (ScreenUtil.class) {
            if (instance == null) {
                synchronized (ScreenUtil.class) {
                    instance = new ScreenUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.metrics = new DisplayMetrics();
        // "window" is Context.WINDOW_SERVICE. getMetrics reports the display area available to the
        // app, which can exclude system decorations.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        display.getMetrics(this.metrics);
        // The check is strictly greater, so real metrics are read only from API 18 on; below that,
        // realMetrics stays null.
        if (VERSION.SDK_INT > VERSION_CODES.JELLY_BEAN_MR1) {
            this.realMetrics = new DisplayMetrics();
            display.getRealMetrics(this.realMetrics);
        }
        this.screenWidth = this.metrics.widthPixels;
        this.screenHeight = this.metrics.heightPixels;
        this.density = this.metrics.density;
        // The diagonal is in pixels; for example, 1080 × 1920 gives about 2202.9.
        this.screenDiagonal = (float) Math.sqrt(Math.pow((double) this.screenWidth, 2.0d) + Math.pow((double) this.screenHeight, 2.0d));
        this.random = new Random();
        // -1 means "not computed yet" for the lazy getters, and resetting it here makes them
        // recompute after a re-init.
        this.cacheLevel = -1;
        this.cacheSize = -1;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * Uses the density cached by init and rounds to the nearest pixel; density 1.5 with 3 dp gives
     * 4.5, which rounds to 5.
     */
    public int dpToPx(float dp) {
        return Math.round(this.density * dp);
    }

    /**
     * Reads the density fresh from the display, so it works without the singleton.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(displayMetrics.density * dp);
    }

    public int getDimenPx(int id) {
        return this.context.getResources().getDimensionPixelSize(id);
    }

    public int getColor(int id) {
        return this.context.getResources().getColor(id);
    }

    public ColorStateList getColorStateList(int id) {
        return this.context.getResources().getColorStateList(id);
    }

    public Drawable getDrawable(int id) {
        return this.context.getResources().getDrawable(id);
    }

    public String getString(int id) {
        return this.context.getResources().getString(id);
    }

    /**
     * Every argument is a String, so the resource's format specifiers must accept strings.
     */
    public String formatString(int resId, String... dataArray) {
        return String.format(getString(resId), (Object[]) dataArray);
    }

    public int getInteger(int id) {
        return this.context.getResources().getInteger(id);
    }

    public int getResourceId(String name, String defType) {
        return this.context.getResources().getIdentifier(name, defType, this.context.getPackageName());
    }

    public int getCacheLevel() {
        if (this.cacheLevel == -1) {
            // Integer division drops the fraction, so a heap just under 256 MB lands in the 128
            // tier and gets level 4.
            this.maxMemoryMb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
            if (this.maxMemoryMb >= 512) {
                this.cacheLevel = 9;
            } else if (this.maxMemoryMb >= 256) {
                this.cacheLevel = 7;
            } else if (this.maxMemoryMb >= 128) {
                this.cacheLevel = 4;
            } else {
                this.cacheLevel = 2;
            }
        }
        return this.cacheLevel;
    }

    public float getCacheSize() {
        if (this.cacheSize == -1) {
            int mb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
            this.maxMemoryMb = mb;
            // Maps heap tiers to a size in MB and stores a quarter of it in bytes. For example, a
            // 192 MB heap gives level 8, so cacheSize = 8 × 1024 × 1024 / 4 = 2,097,152. The top
            // tier gives 8,388,608, well within int range.
            int level = mb >= 512 ? 32 : mb >= 256 ? 16 : mb >= 128 ? 8 : mb >= 64 ? 4 : mb >= 32 ? 2 : 1;
            this.cacheSize = ((level * 1024) * 1024) / 4;
        }
        return (float) this.cacheSize;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the hidden system dimension through reflection; stays 0 when unavailable.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            statusBarHeight = this.context.getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString()));
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    public float randomBetween(float min, float max) {
        // nextFloat is in [0, 1), so the result is in [min, max); for example, min 2, max 5 and a
        // draw of 0.5 give 3.5.
        return ((max - min) * this.random.nextFloat()) + min;
    }

    public Drawable getTintedDrawable(int id, int color) {
        Drawable drawable = this.context.getResources().getDrawable(id);
        Drawable drawable2;
        // Copies the drawable through its constant state and then mutates it, so the tint touches
        // only the returned drawable and not others loaded from the same resource. SRC_ATOP keeps
        // the drawable's alpha and replaces its colour.
        if (drawable.getConstantState() != null) {
            drawable2 = drawable.getConstantState().newDrawable();
        } else {
            drawable2 = drawable;
        }
        drawable2 = drawable2.mutate();
        drawable2.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable2;
    }

    public static Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        // Fills the rect with global coordinates of the visible part; the boolean saying whether
        // anything is visible is dropped.
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    public static float[] getViewCenter(View view) {
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Adds half the scaled layout-param size to the screen position. For example, location
        // (100, 200), width 80, height 40 and scale 1 give (140, 220). MATCH_PARENT and
        // WRAP_CONTENT are negative constants and would be used as-is.
        return new float[]{((float) location[0]) + ((((float) layoutParams.width) * view.getScaleX()) / 2.0f), ((float) location[1]) + ((((float) layoutParams.height) * view.getScaleY()) / 2.0f)};
    }

    public Context getContext() {
        return this.context;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(Activity activity, int viewId) {
        return (T) activity.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View root, int viewId) {
        return (T) root.findViewById(viewId);
    }

    // Offset used by offsetRectCopy and offsetRect.
    public static void setScreenOffset(int offsetX, int offsetY) {
        ScreenUtil.offsetX = offsetX;
        ScreenUtil.offsetY = offsetY;
    }

    /**
     * Leaves the input untouched, whereas offsetRect below moves the given Rect in place. For
     * example, offset (0, 50) turns (10, 10, 20, 20) into (10, 60, 20, 70).
     */
    public static Rect offsetRectCopy(Rect rect) {
        Rect offsetRect = new Rect(rect);
        offsetRect.offset(offsetX, offsetY);
        return offsetRect;
    }

    public static void offsetRect(Rect rect) {
        rect.offset(offsetX, offsetY);
    }

    /**
     * Keeps input order and returns the same Rect objects in a new list; an empty input gives an
     * empty list.
     */
    public static List<Rect> filterIntersecting(Rect refRect, List<Rect> targetRectList) {
        List<Rect> intersectingList = new ArrayList<>();
        for (Rect targetRect : targetRectList) {
            if (intersects(refRect, targetRect)) {
                intersectingList.add(targetRect);
            }
        }
        return intersectingList;
    }

    public static boolean intersects(Rect refRect, Rect targetRect) {
        // Compares the centre distance on each axis with half the summed sizes. The comparison is
        // strict, so rects that only share an edge do not count. For example, (0,0,10,10) and
        // (10,0,20,10) have centres 10 apart, equal to the half-sum of 10, so the result is false.
        return Math.abs(refRect.centerX() - targetRect.centerX()) < (refRect.width() + targetRect.width()) * 0.5f && Math.abs(refRect.centerY() - targetRect.centerY()) < (refRect.height() + targetRect.height()) * 0.5f;
    }
}
