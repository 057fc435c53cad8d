/*
 * Decides when to show the rating dialog and acts on the answer, using counters kept in
 * RatingPrefs. init must run first, because it resets the counters on a new version code, keeps
 * the context used by later calls and caches whether this version is rated. Confirming opens a
 * store page and marks the version rated; cancel or back counts as an ignore.
 */
package us.renbenix.april.module.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;

import java.util.Locale;

import us.renbenix.april.module.R;

public class RatingManager {
    private final static RatingManager INSTANCE = new RatingManager();

    private Context context;
    /**
     * Loaded from RatingPrefs in init and set by rateApp; once true, save counting and prompting
     * stop.
     */
    private boolean rated;

    private RatingManager() {
    }

    public static RatingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        RatingPrefs.initIfNeeded(context);
        this.context = context;
        rated = RatingPrefs.isCurrentVersionRated(context);
    }

    public void incrementSaveCount() {
        if (rated) {
            return;
        }
        RatingPrefs.incrementSaveCount(context);
    }

    public boolean showIfNeeded(Context context, RatingResult result) {
        if (rated) {
            return false;
        }

        int saveCount = RatingPrefs.getSaveCount(this.context);
        int ignoreCount = RatingPrefs.getIgnoreCount(this.context);

        // The first prompt needs 3 saves with no ignore. An ignore resets saves to 0, so the next
        // prompt needs 5 new saves and a gap of over three days. Example: ignored once, 5 saves, 2
        // days later gives false; at 4 days it shows.
        if (ignoreCount == 0 && saveCount >= 3) {
            showDialog(context, result);
            return true;
        } else if (ignoreCount > 0 && saveCount >= 5) {
            long ignoreTime = RatingPrefs.getIgnoreTime(this.context);
            long currentTime = System.currentTimeMillis();
            // at least three days since the dialog was last ignored
            if (currentTime - ignoreTime > 259200000L) {
                showDialog(context, result);
                return true;
            }
        }

        return false;
    }

    private void showDialog(Context context, final RatingResult result) {
        RatingDialog dialog = new RatingDialog(context, R.style.Translucent_NoTitle);
        dialog.setListener(new RatingListener() {
            @Override
            public void onConfirm() {
                rateApp();
                result.onRate();
            }

            @Override
            public void onCancel() {
                onRatingIgnored();
                result.onLater();
            }

            @Override
            public void onDismiss() {
                onRatingIgnored();
                result.onLater();
            }
        });
        dialog.showFullScreen();
    }

    private void rateApp() {
        // Saving the version code makes isCurrentVersionRated true on later init calls until the
        // version code changes.
        openStore(context.getPackageName());
        rated = true;
        RatingPrefs.saveVersionCode(context);
    }

    private void onRatingIgnored() {
        // Resetting the save count is what makes the next prompt wait for 5 fresh saves.
        RatingPrefs.resetSaveCount(context);
        RatingPrefs.saveIgnoreTime(context);
        RatingPrefs.incrementIgnoreCount(context);
    }

    public boolean openStore(String appPackage) {
        if (StoreLauncher.isSpecialChannel(context)) {
            try {
                StoreLauncher.openMarketApp(context, null, appPackage);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            boolean qqDownloaderInstalled = StoreLauncher.isQqDownloaderInstalled(context);
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Builds a lowercase language_country tag, e.g. zh and CN give zh_cn; only that exact
            // tag counts as Chinese.
            lang = lang + '_' + country;
            lang = lang.toLowerCase();
            boolean isChineseChannel = lang.equals("zh_cn");

            if (isChineseChannel && qqDownloaderInstalled) {
                try {
                    StoreLauncher.openMarketApp(context, "com.tencent.android.qqdownloader", appPackage);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    StoreLauncher.openGooglePlayWeb(context, appPackage);
                }
            } else if (!isChineseChannel && StoreLauncher.isGooglePlay(context) && StoreLauncher.isGooglePlayInstalled(context)) {
                StoreLauncher.openGooglePlayApp(context, appPackage);
            } else {
                try {
                    StoreLauncher.openMarketApp(context, null, appPackage);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    StoreLauncher.openGooglePlayWeb(context, appPackage);
                }
            }
        }
        // Always returns true, whichever branch ran.
        return true;
    }


    public interface RatingResult {
        void onRate();

        void onLater();
    }
}
