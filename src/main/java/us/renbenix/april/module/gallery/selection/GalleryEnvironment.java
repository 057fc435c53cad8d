/*
 * Abstracts what loaders and observer registries need from the host: a Context, the Looper for
 * change callbacks, and a shared store.
 */
package us.renbenix.april.module.gallery.selection;

import android.content.Context;
import android.os.Looper;

import us.renbenix.april.module.gallery.selection.store.GalleryStore;

public interface GalleryEnvironment {
    Context getContext();

    Looper getLooper();

    GalleryStore getStore();
}
