/*
 * Downloads a poster product, then any fonts and filters it references that are not yet installed,
 * and reports one result to a callback. progressTracker starts with three stage keys (poster,
 * font, filter). Each stage removes its key when it completes, and once the set is empty onEmpty
 * reports success. The poster downloads first; its success starts fonts and filters, and each of
 * those tracks its missing items in its own ConditionSet, whose emptying clears the stage key. Any
 * failure goes through notifyFailure, which answers once, deletes the poster's install record and
 * resets its installState; setCallback should come before startDownload.
 */
package us.renbenix.april.module.poster;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.ConditionSet;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGDownloadTag;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;
import us.renbenix.resource.store.download.SimpleDownloadListener;
import us.renbenix.resource.store.utils.NetworkUtils;

public class PosterDownloadTask implements ConditionSet.OnEmptyListener {

    /**
     * The poster product; its pid and itemGuid drive every lookup, and its installState is reset
     * on failure.
     */
    private PGProductItem productItem;
    private DownloadCallback callback;

    /**
     * The listener is this task, so removing the last stage key leads to onEmpty and
     * notifySuccess.
     */
    private final ConditionSet progressTracker;

    /**
     * Stage keys only need to be distinct from each other.
     */
    private final int TYPE_POSTER = 0;
    private final int TYPE_FONT = 1;
    private final int TYPE_FILTER = 2;

    private Context context;
    /**
     * Latched on the first failure so later failures from parallel font or filter downloads are
     * ignored.
     */
    private boolean failed;
    public PosterDownloadTask(Context context, PGProductItem productItem) {
        this.context = context;
        this.productItem = productItem;
        progressTracker = new ConditionSet();
        progressTracker.add(TYPE_POSTER);
        progressTracker.add(TYPE_FONT);
        progressTracker.add(TYPE_FILTER);
        // All three keys are added before the listener is attached, so the set cannot be reported
        // empty during setup.
        progressTracker.setOnEmptyListener(this);
    }

    public void setCallback(DownloadCallback callback){
        this.callback = callback;
    }

    public void startDownload(){

        // The checks run in order, so with no network and a null item the reported message is the
        // network one.
        if (!NetworkUtils.hasInternet(context)) {
            notifyFailure("network is fail");
            return;
        }

        if (productItem == null) {
            notifyFailure("PGProductItem is null");
            return;
        }

        // The poster's download URL comes from a tag looked up by pid; a missing tag ends the
        // task.
        PGDownloadTag posterDownloadTag = PGPosterAPI.getInstance().getDownloadTag(productItem.pid);
        if (posterDownloadTag == null) {
            notifyFailure("url is null");
            return;
        }

        downloadPoster(posterDownloadTag.url);
    }

    private void downloadPoster(String url) {
        downloadItem(url, productItem, new DownloadCallback() {
            @Override
            public void onSuccess(PGProductItem productItem) {

                // The poster key goes first while the font and filter keys remain, so success
                // cannot fire before both of those stages finish.
                progressTracker.remove(TYPE_POSTER);
                downloadFonts();
                downloadFilters();
            }

            @Override
            public void onFailure(String message) {
                notifyFailure(message);
            }
        });
    }

    private void downloadFonts() {
        // Looked up by itemGuid after the poster download; a null result fails the task instead of
        // skipping the fonts.
        PGPosterResItem posterResItem = PGPosterAPI.getInstance().getResItem(productItem.itemGuid);
        if (posterResItem == null) {
            Logger.log("PosterDownload :downloadFont: guid = " + productItem.itemGuid);
            notifyFailure("poster not installed");
            return;
        }

        // A null font list counts as nothing to fetch and completes the stage at once.
        if (posterResItem.fonts == null) {
            progressTracker.remove(TYPE_FONT);
            return;
        }

        final List<PGPosterFont> notExistFonts = new ArrayList<PGPosterFont>();

        for (PGPosterFont font : posterResItem.fonts) {
            // A font counts as missing when the font API has no resource item for its guid.
            if (PGFontAPI.getInstance().getResItem(font.guid) == null) {
                notExistFonts.add(font);
            }
        }
        if (notExistFonts.size() > 0) {
            // Every missing font is added before any download starts, so one quick completion
            // cannot empty the tracker early.
            final ConditionSet tracker = new ConditionSet();

            tracker.setOnEmptyListener(new ConditionSet.OnEmptyListener() {
                @Override
                public void onEmpty() {
                    progressTracker.remove(TYPE_FONT);
                }
            });

            for (PGPosterFont posterFont : notExistFonts) {
                tracker.add(posterFont);
            }



            for (final PGPosterFont posterFont : notExistFonts) {
                // Each font is tracked as a product under the poster's pid with type "fo", which
                // also selects the store listener channel in downloadItem.
                PGProductItem fontProductItem = new PGProductItem();
                fontProductItem.pid = productItem.pid;
                fontProductItem.type = "fo";
                fontProductItem.installState = 1;
                fontProductItem.itemGuid = posterFont.guid;
                fontProductItem.itemKey = posterFont.key;
                downloadItem(posterFont.uri, fontProductItem, new DownloadCallback() {
                    @Override
                    public void onSuccess(PGProductItem productItem) {
                        // Removing the last pending font empties the tracker and clears the font
                        // stage.
                        tracker.remove(posterFont);
                    }

                    @Override
                    public void onFailure(String message) {
                        // One font failure fails the whole task; the font stage key then stays, so
                        // success is never reported.
                        notifyFailure(message);
                    }
                });
            }
        } else {
            progressTracker.remove(TYPE_FONT);
        }

    }

    /**
     * Same flow as downloadFonts, applied to effects, checked through the filter API and
     * downloaded as type "ft" products.
     */
    private void downloadFilters() {
        PGPosterResItem posterResItem = PGPosterAPI.getInstance().getResItem(productItem.itemGuid);
        if (posterResItem == null) {
            Logger.log("PosterDownload :downloadFilter: guid = " + productItem.itemGuid);
            notifyFailure("poster not installed");
            return;
        }

        if (posterResItem.effects == null) {
            progressTracker.remove(TYPE_FILTER);
            return;
        }

        final List<PGPosterEffect> notExistEffects = new ArrayList<PGPosterEffect>();

        for (PGPosterEffect effect : posterResItem.effects) {
            if (PGFilterAPI.getInstance().getResItem(effect.guid) == null) {
                notExistEffects.add(effect);
            }
        }
        if (notExistEffects.size() > 0) {
            final ConditionSet tracker = new ConditionSet();

            tracker.setOnEmptyListener(new ConditionSet.OnEmptyListener() {
                @Override
                public void onEmpty() {
                    progressTracker.remove(TYPE_FILTER);
                }
            });

            for (PGPosterEffect posterEffect : notExistEffects) {
                tracker.add(posterEffect);
            }



            for (final PGPosterEffect posterEffect : notExistEffects) {
                PGProductItem effectProductItem = new PGProductItem();
                effectProductItem.pid = productItem.pid;
                effectProductItem.type = "ft";
                effectProductItem.installState = 1;
                effectProductItem.itemGuid = posterEffect.guid;
                effectProductItem.itemKey = posterEffect.key;
                downloadItem(posterEffect.uri, effectProductItem, new DownloadCallback() {
                    @Override
                    public void onSuccess(PGProductItem productItem) {
                        // Removing the last pending effect clears the filter stage.
                        tracker.remove(posterEffect);
                    }

                    @Override
                    public void onFailure(String message) {
                        notifyFailure(message);
                    }
                });
            }
        } else {
            progressTracker.remove(TYPE_FILTER);
        }


    }

    /**
     * Registers a listener for the item's type and then starts the download. Because the listener
     * receives events for every item of that type, each handler compares the item with equals and
     * ignores the others. A matching result unregisters the listener before the callback runs, so
     * each call answers at most once.
     */
    public void downloadItem(String url, final PGProductItem productItem, final DownloadCallback callback) {
        SimpleDownloadListener listener = new SimpleDownloadListener() {
            @Override
            public void onDownloadItemSuccess(String url, Object object) {
                handleSuccess(url, (PGProductItem) object);
            }

            @Override
            public void onDownloadFail(Exception e, Object object) {
                handleFailure(e, (PGProductItem) object);
            }

            public void handleSuccess(String url, PGProductItem pgProductItem) {
                if (productItem.equals(pgProductItem)) {
                    PgStoreSdkApi.getInstance().unRegisterListener(productItem.type, this);
                    callback.onSuccess(pgProductItem);
                }
            }

            public void handleFailure(Exception e, PGProductItem pgProductItem) {
                if (productItem.equals(pgProductItem)) {
                    PgStoreSdkApi.getInstance().unRegisterListener(productItem.type, this);
                    // The callback gets only the exception's message, which may be null.
                    callback.onFailure(e.getMessage());
                }
            }

        };

        PgStoreSdkApi.getInstance().registerDownloadListener(productItem.type, listener);
        PgStoreSdkApi.getInstance().download(url, productItem);
    }

    /**
     * Reached only through onEmpty, once all three stage keys are gone.
     */
    private void notifySuccess(PGProductItem productItem) {
        if (callback != null) {
            callback.onSuccess(productItem);
        }
    }

    private void notifyFailure(String message) {
        // one answer per task: several fonts or filters may fail
        if (failed) {
            return;
        }
        failed = true;
        // The poster's record is removed even when the poster itself downloaded and only a font or
        // filter failed.
        if (productItem != null) {
            removeInstallRecord(this.productItem);
            productItem.installState = 0;
        }

        if (callback != null) {
            callback.onFailure(message);
        }
    }

    /**
     * Deletes the install row whose "pid" column matches the item's itemGuid, inside a
     * transaction. An exception is printed and swallowed, leaving the transaction uncommitted, and
     * the finally block always ends the transaction and closes the database holder.
     */
    private void removeInstallRecord(PGProductItem item) {
        SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(context);
        try {
            database.beginTransaction();
            ProductInstallTableCRUD productInstallTableCRUD = new ProductInstallTableCRUD(context);
            ContentValues values = new ContentValues();
            values.put("pid", item.itemGuid);
            productInstallTableCRUD.delete(values, database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            PGProductDbHolder.instance().close();
        }
    }


    public interface DownloadCallback {
        void onSuccess(PGProductItem productItem);

        void onFailure(String message);
    }

    /**
     * Fired once progressTracker has no stage keys left; success reports the poster item, not the
     * fonts or filters.
     */
    @Override
    public void onEmpty() {
        notifySuccess(productItem);
    }
}
