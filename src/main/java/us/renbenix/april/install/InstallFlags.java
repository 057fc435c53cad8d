/*
 * Gives each installable component its own power-of-two bit and maps that bit to a persisted
 * installed flag. FILTER is stored in PGEditSdkPref and the others in InstallPrefs. `computeFlags`
 * ORs the bits of components not yet marked installed into the mask that TaskFactory turns into
 * tasks. `markInstalled` records completion, and `isComponentInstalled` reads it back.
 * `isAllInstalled` checks the flags together.
 */
package us.renbenix.april.install;

import android.content.Context;

import us.renbenix.april.appbase.InstallPrefs;
import us.renbenix.april.appbase.util.AppTools;
import us.renbenix.edit.sdk.core.PGEditSdkPref;

/**
 * Installation Bit Flags
 */
public class InstallFlags {
    /**
     * The values must stay distinct powers of two so that one int can hold several and `&` can
     * test each.
     */
    public static final int DATABASE = 1;
    public static final int FONT = 2;
    public static final int POSTER = 4;
    public static final int FILTER = 8;
    public static final int METRO = 16;
    public static final int POSTER_UPGRADE = 32;

    /**
     * Example: with the version current and only FONT and METRO installed, the result is 1|4|8 =
     * 13 (database, poster, filter).
     */
    public static int computeFlags(Context context) {
        int flags = 0;
        if (!isComponentInstalled(context, DATABASE))
            flags |= InstallFlags.DATABASE;
        if (!isComponentInstalled(context, FONT))
            flags |= InstallFlags.FONT;
        if (!isComponentInstalled(context, POSTER))
            flags |= InstallFlags.POSTER;
        if (!isComponentInstalled(context, FILTER))
            flags |= InstallFlags.FILTER;
        if (!isComponentInstalled(context, METRO))
            flags |= InstallFlags.METRO;
        // poster upgrade is needed when the version is not current and the version code is at least 21000
        if (!InstallPrefs.isVersionCurrent(context)) {
            boolean isChina = (AppTools.getVersionCode(context)) >= 21000;
            if (isChina && !isComponentInstalled(context, POSTER_UPGRADE)) {
                flags |= InstallFlags.POSTER_UPGRADE;
            }
        }
        return flags;
    }

    /**
     * Takes a single flag, not a combined mask; a value such as 3 matches no branch and records
     * nothing.
     */
    public static void markInstalled(Context context, int flag) {
        if (flag == FILTER) {
            PGEditSdkPref.instance().setEffectInstalled(true);
        } else if (flag == DATABASE) {
            InstallPrefs.setDbsInstalled(context, true);
        } else if (flag == FONT) {
            InstallPrefs.setFontsInstalled(context, true);
        } else if (flag == POSTER) {
            InstallPrefs.setPostersInstalled(context, true);
        } else if (flag == METRO) {
            InstallPrefs.setMetrosInstalled(context, true);
        } else if (flag == POSTER_UPGRADE) {
            InstallPrefs.setPosterUpgraded(context, true);
        }
    }

    /**
     * Takes a single flag; a combined or unknown value matches no branch and returns false.
     */
    public static boolean isComponentInstalled(Context context, int flag) {
        if (flag == FILTER) {
            return PGEditSdkPref.instance().isEffectInstalled();
        } else if (flag == DATABASE) {
            return InstallPrefs.isDbsInstalled(context);
        } else if (flag == FONT) {
            return InstallPrefs.isFontsInstalled(context);
        } else if (flag == POSTER) {
            return InstallPrefs.isPostersInstalled(context);
        } else if (flag == METRO) {
            return InstallPrefs.isMetrosInstalled(context);
        } else if (flag == POSTER_UPGRADE) {
            return InstallPrefs.isPosterUpgraded(context);
        }
        return false;
    }


    /**
     * 判断所有资源是否已经安装
     *
     * @param context context
     * @return true/false
     */
    public static boolean isAllInstalled(Context context) {
        int versionCode = AppTools.getVersionCode(context);
        boolean isChina = versionCode >= 21000;
        // When the version is current or the version code is below 21000, the poster upgrade is
        // not required. Otherwise POSTER_UPGRADE must be installed as well as the other five. The
        // order of checks only affects short-circuiting.
        if (InstallPrefs.isVersionCurrent(context) || !isChina) {
            return PGEditSdkPref.instance().isEffectInstalled()
                    && InstallPrefs.isDbsInstalled(context)
                    && InstallPrefs.isFontsInstalled(context)
                    && InstallPrefs.isPostersInstalled(context)
                    && InstallPrefs.isMetrosInstalled(context);
        } else {
            return PGEditSdkPref.instance().isEffectInstalled()
                    && InstallPrefs.isDbsInstalled(context)
                    && InstallPrefs.isFontsInstalled(context)
                    && InstallPrefs.isMetrosInstalled(context)
                    && InstallPrefs.isPostersInstalled(context)
                    && InstallPrefs.isPosterUpgraded(context);
        }

    }
}
