/*
 * Provides start/end margins and paddings, plus a sign flip, that follow the layout direction. At
 * init it chooses between an API 17+ implementation that uses the platform's start/end methods and
 * a legacy one that maps start to left and end to right. init must run before any other static
 * method, because each delegates to impl, which stays null until selectImpl runs. The isRtl flag
 * is read once at init, can be refreshed with updateLayoutDirection, and is always false below API
 * 17.
 */
package us.renbenix.april.appbase.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

public class RtlCompat {
    /**
     * Set by init and read only by selectImpl.
     */
    private static Context appContext;
    private static RtlImpl impl;
    /**
     * A cached value, not a live one; configuration changes only show up after
     * updateLayoutDirection.
     */
    private static boolean isRtl;

    /**
     * Holds the version-dependent calls, so the public methods never branch on SDK level
     * themselves.
     */
    private interface RtlImpl {
        int applyDirection(int value, boolean rtl);

        int getEndMargin(MarginLayoutParams marginLayoutParams);

        int getEndPadding(View view);

        int getStartMargin(MarginLayoutParams marginLayoutParams);

        int getStartPadding(View view);

        void resetLayoutDirection(View view);

        void setEndMargin(MarginLayoutParams marginLayoutParams, int i);

        void setStartMargin(MarginLayoutParams marginLayoutParams, int i);
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN_MR1)
    private static class RtlImplApi17 implements RtlImpl {
        private RtlImplApi17() {
        }

        public void setStartMargin(MarginLayoutParams lp, int value) {
            lp.setMarginStart(value);
        }

        public void setEndMargin(MarginLayoutParams lp, int value) {
            lp.setMarginEnd(value);
        }

        public int getStartMargin(MarginLayoutParams lp) {
            return lp.getMarginStart();
        }

        public int getEndMargin(MarginLayoutParams lp) {
            return lp.getMarginEnd();
        }

        public int getStartPadding(View v) {
            return v.getPaddingStart();
        }

        public int getEndPadding(View v) {
            return v.getPaddingEnd();
        }

        /**
         * 0 is View.LAYOUT_DIRECTION_LTR, which forces left-to-right on this view.
         */
        public void resetLayoutDirection(View view) {
            view.setLayoutDirection(0);
        }

        /**
         * For example, 24 stays 24 in a left-to-right layout and becomes -24 in a right-to-left
         * one.
         */
        public int applyDirection(int value, boolean rtl) {
            return rtl ? -value : value;
        }
    }

    private static class RtlImplLegacy implements RtlImpl {
        private RtlImplLegacy() {
        }

        /**
         * Start always means left here, and end always means right, consistent with isRtl being
         * false on these levels.
         */
        public void setStartMargin(MarginLayoutParams lp, int value) {
            lp.leftMargin = value;
        }

        public void setEndMargin(MarginLayoutParams lp, int value) {
            lp.rightMargin = value;
        }

        public int getStartMargin(MarginLayoutParams lp) {
            return lp.leftMargin;
        }

        public int getEndMargin(MarginLayoutParams lp) {
            return lp.rightMargin;
        }

        public int getStartPadding(View v) {
            return v.getPaddingLeft();
        }

        public int getEndPadding(View v) {
            return v.getPaddingRight();
        }

        /**
         * Returns the value unchanged whatever rtl says.
         */
        public int applyDirection(int value, boolean rtl) {
            return value;
        }

        /**
         * No-op, because the platform calls used by the API 17 variant are not available here.
         */
        public void resetLayoutDirection(View view) {
        }
    }

    public static void init(Context context) {
        appContext = context;
        selectImpl();
    }

    private static void selectImpl() {
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            // 1 is View.LAYOUT_DIRECTION_RTL, which Configuration.getLayoutDirection reports for
            // right-to-left locales.
            isRtl = appContext.getResources().getConfiguration().getLayoutDirection() == 1;
            impl = new RtlImplApi17();
            return;
        }
        isRtl = false;
        impl = new RtlImplLegacy();
    }

    /**
     * Only isRtl changes; impl keeps the choice made by init, and appContext is not consulted.
     */
    public static void updateLayoutDirection(Configuration newConfig) {
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            isRtl = newConfig.getLayoutDirection() == 1;
        } else {
            isRtl = false;
        }
    }

    public static boolean isRtl() {
        return isRtl;
    }

    public static void setStartMargin(MarginLayoutParams lp, int value) {
        impl.setStartMargin(lp, value);
    }

    public static void setEndMargin(MarginLayoutParams lp, int value) {
        impl.setEndMargin(lp, value);
    }

    // Negates the value for right-to-left layouts on API 17+.
    public static int applyDirection(int value) {
        return impl.applyDirection(value, isRtl);
    }

    public static int getStartMargin(MarginLayoutParams lp) {
        return impl.getStartMargin(lp);
    }

    public static int getEndMargin(MarginLayoutParams lp) {
        return impl.getEndMargin(lp);
    }

    public static int getStartPadding(View v) {
        return impl.getStartPadding(v);
    }

    public static int getEndPadding(View v) {
        return impl.getEndPadding(v);
    }

    public static void resetLayoutDirection(View view) {
        impl.resetLayoutDirection(view);
    }
}
