/*
 * Supplies the gallery selection code with an Android Context, the main thread's Looper for
 * content-observer callbacks, and one GalleryStore created on first request. getStore is
 * synchronized, so concurrent first calls still create a single store.
 */
package us.renbenix.april.module.gallery.selection;

import android.content.Context;
import android.os.Looper;

import us.renbenix.april.module.gallery.selection.store.GalleryStore;

public class DefaultGalleryEnvironment implements GalleryEnvironment {
    private Context context;
    private GalleryStore store;

    public DefaultGalleryEnvironment(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public synchronized GalleryStore getStore() {
        if (store == null) {
            store = new GalleryStore();
        }
        return store;
    }
}
