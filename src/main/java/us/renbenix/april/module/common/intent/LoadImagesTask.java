/*
 * Loads small bitmaps for a set of file paths while a dialog is shown, then stores them in the
 * image cache and broadcasts a selection event carrying the tag. onPreExecute shows the dialog,
 * doInBackground builds one cache entry per path, and onPostExecute dismisses the dialog and
 * publishes the entries. The dialog is held only through a weak reference, so each step checks for
 * null before touching it.
 */
package us.renbenix.april.module.common.intent;

import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.common.ThreadTask;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.appbase.widget.TranslucentDialog;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;

public class LoadImagesTask extends ThreadTask {

    WeakReference<TranslucentDialog> dialogRef;

    String tag;

    public LoadImagesTask(String tag, TranslucentDialog dialog) {
        this.tag = tag;
        this.dialogRef = new WeakReference<TranslucentDialog>(dialog);
    }

    @Override
    protected void onPreExecute() {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array must really be a String[] at runtime; an Object[] of another type fails
        // this cast.
        return loadImages((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoading((List<UriBitmapEntry>) result);
    }

    protected List<UriBitmapEntry> loadImages(String... paths) {
        long start = System.currentTimeMillis();
        List<UriBitmapEntry> entries = new ArrayList<UriBitmapEntry>();
        for (String path : paths) {
            Uri uri = Uri.parse(FileUrls.toFileUrl(path));
            Bitmap bitmap = GlideLoader.getInstance().loadBitmap(uri, GlideDefaults.smallSize);
            UriBitmapEntry entry = new UriBitmapEntry(uri, bitmap, null);
            entries.add(entry);
        }
        long spend = System.currentTimeMillis() - start;
        // Loads that finish in under 100 ms are padded: for example, 30 ms of work sleeps 70 ms
        // more, so the dialog stays up for at least about 100 ms.
        if (spend < 100) {
            try {
                Thread.sleep(100 - spend);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    protected void finishLoading(List<UriBitmapEntry> entries) {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Null or empty results skip the cache refresh and the event, but the dialog is dismissed
        // in either case.
        if (CollectionTools.isEmpty(entries)) {
            return;
        }

        ImageCacheManager.getInstance().refresh(entries);

        SelectionEvent event = new SelectionEvent();
        event.path = tag;
        IntentManager.getInstance().notifyChanged(event);
    }
}
