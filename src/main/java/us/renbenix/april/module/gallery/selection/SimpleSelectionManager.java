/*
 * Keeps an image selection in an ImageCache and a SelectLibrary like SelectionManager, with the
 * library resynced from the cache in the constructor and before each addOrReplace. Here
 * addOrReplace ignores a new Uri once the library is full instead of evicting the oldest one.
 * There is no cache-only toggle or preview list; consumeChanged reports once whether a toggle
 * happened.
 */
package us.renbenix.april.module.gallery.selection;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.cache.ImageCache;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.common.log.Logger;

public class SimpleSelectionManager {
    private ImageCache manager;
    private SelectLibrary library;
    private AtomicBoolean changed = new AtomicBoolean(false);

    public SimpleSelectionManager(SelectLibrary library, ImageCache manager) {
        this.library = library;
        this.manager = manager;
        // Both stores hold the same Uris before the first toggle.
        syncLibrary();
    }

    public void setLimit(int limit) {
        library.setLimit(limit);
    }

    public List<Uri> getSelectedUris() {
        return manager.getUris();
    }

    // sync manager to library
    public void syncLibrary() {
        // A null cache list becomes an empty library, so stale Uris never survive a resync.
        List<Uri> syncItems = manager.getUris();
        if (syncItems != null) {
            library.replaceAll(syncItems);
        } else {
            library.replaceAll(new ArrayList<Uri>());
        }
    }

    public boolean consumeChanged() {
        // Returns true only once per change, then false until addOrReplace sets the flag again.
        return changed.compareAndSet(true, false);
    }

    public void addOrReplace(Uri uri, Bitmap bitmap) {
        Logger.debug("IntentManager :addOrDeleteReplace: ");

        // Resyncs so isFull below is judged on the cache's current Uris.
        syncLibrary();
        List<Uri> uris = manager.getUris();
        if (CollectionTools.isEmpty(uris)) {
            UriData data = new UriData(uri, bitmap);
            changed.set(true);
            library.addItem(uri);
            manager.clearCache();
            manager.addData(data);
        } else {
            // Tapping a selected Uri deselects it in both stores.
            if (uris.contains(uri)) {
                changed.set(true);
                library.removeItem(uri);
                manager.clearCache();
                manager.removeUri(uri);
            } else {
                // At the limit, a new Uri is dropped with no change to either store and no change
                // flag.
                if (!library.isFull()) {
                    UriData data = new UriData(uri, bitmap);
                    changed.set(true);
                    library.addItem(uri);
                    manager.clearCache();
                    manager.addData(data);
                }
            }
        }
    }

    /**
     * Leaves the library's Uris in place until the next syncLibrary.
     */
    public void clearSelection() {
        manager.clearAll();
    }

    // 将manager中的数据同步到library
    public void syncManagerToLibrary() {
        // Adds only cache Uris missing from the library and never removes library entries.
        List<Uri> managerUris = manager.getUris();
        if (!CollectionTools.isEmpty(managerUris)) {
            List<Uri> libraryUris = library.getItems();
            if (CollectionTools.isEmpty(libraryUris)) {
                for (Uri uri : managerUris) {
                    library.addItem(uri);
                    Logger.debug("PreviewHandle :syncManagerToLibrary:");
                }
            } else {
                for (Uri uri : managerUris) {
                    if (!libraryUris.contains(uri)) {
                        library.addItem(uri);
                        Logger.debug("PreviewHandle :syncManagerToLibrary:");
                    }
                }
            }
        }
    }
}
