/*
 * Keeps an image selection in two stores: an ImageCache holding Uri and bitmap data, and a
 * SelectLibrary holding the Uri list under a limit. syncLibrary overwrites the library with the
 * cache's Uris; it runs in the constructor and at the start of every addOrReplace, so those
 * decisions start from matching lists. addOrReplace toggles a Uri in both stores, while
 * addOrDelete toggles it in the cache only, so the library can keep deselected Uris for preview.
 * getPreviewItems merges both into selected flags, and consumeChanged reports, once, whether
 * addOrReplace changed anything.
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
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.common.log.Logger;

public class SelectionManager {
    private ImageCache manager;
    private SelectLibrary library;
    /**
     * Set by every branch of addOrReplace, cleared by consumeChanged and by addOrDelete.
     */
    private AtomicBoolean changed = new AtomicBoolean(false);

    public SelectionManager(SelectLibrary library, ImageCache manager) {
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
        // A null cache list is treated as empty, so the library is replaced in both cases and
        // never keeps Uris the cache lacks.
        List<Uri> syncItems = manager.getUris();
        if (syncItems != null) {
            library.replaceAll(syncItems);
        } else {
            library.replaceAll(new ArrayList<Uri>());
        }
    }

    public boolean consumeChanged() {
        // Returns true only for the first call after a change; a second call returns false until
        // the flag is set again.
        return changed.compareAndSet(true, false);
    }

    public void addOrReplace(Uri uri, Bitmap bitmap) {
        Logger.debug("IntentManager :addOrDeleteReplace: ");

        // Resyncs first so the library's isFull and item list reflect the cache being read below.
        syncLibrary();
        List<Uri> uris = manager.getUris();
        if (CollectionTools.isEmpty(uris)) {
            UriData data = new UriData(uri, bitmap);
            changed.set(true);
            library.addItem(uri);
            manager.clearCache();
            manager.addData(data);
        } else {
            // A Uri that is already selected is deselected by the same call.
            if (uris.contains(uri)) {
                changed.set(true);
                library.removeItem(uri);
                manager.clearCache();
                manager.removeUri(uri);
            } else {
                // When full, the cache's first Uri is evicted before the new one is added; with
                // cache [a, b, c] and a tap on d, a is removed from both stores and then d is
                // added.
                if (library.isFull()) {
                    Uri oldUri = uris.get(0);
                    library.removeItem(oldUri);
                    manager.clearCache();
                    manager.removeUri(oldUri);

                    UriData data = new UriData(uri, bitmap);
                    changed.set(true);
                    library.addItem(uri);
                    manager.clearCache();
                    manager.addData(data);
                } else {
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
     * Acts only on Uris already in the library and leaves the library untouched, so a preview can
     * deselect and reselect an item while it stays listed; it clears any pending change flag
     * instead of setting it.
     */
    public void addOrDelete(Uri uri, Bitmap bitmap) {

        List<Uri> selectUris = library.getItems();
        List<Uri> managerUris = manager.getUris();
        if (CollectionTools.isEmpty(selectUris)) {
            Logger.error("PreviewHandle :addOrDelete: selectUris is empty");
        } else {
            if (!selectUris.contains(uri)) {
                Logger.error("PreviewHandle :addOrDelete: selectUris is not exist");
            } else {
                // A null cache list counts as not containing the Uri, so the Uri is added.
                if (managerUris != null && managerUris.contains(uri)) {
                    changed.set(false);
                    manager.clearCache();
                    manager.removeUri(uri);
                } else {
                    changed.set(false);
                    UriData data = new UriData(uri, bitmap);
                    manager.clearCache();
                    manager.addData(data);
                }
            }
        }
    }

    /**
     * Only the cache is cleared; the library keeps its Uris until the next syncLibrary.
     */
    public void clearSelection() {
        manager.clearAll();
    }

    /**
     * Gives one item per library Uri in library order, selected when the cache holds it; library
     * [a, b] with cache [b] gives a unselected and b selected. An empty library gives null, not an
     * empty list.
     */
    public List<SelectedItem> getPreviewItems() {
        List<Uri> selects = library.getItems();
        List<Uri> datas = manager.getUris();
        int itemCount = CollectionTools.size(selects);
        int selectCount = CollectionTools.size(datas);
        if (itemCount == 0) {
            return null;
        }
        List<SelectedItem> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            Uri uri = selects.get(i);
            boolean selected = false;
            // When the cache count is zero, contains is never called on the cache list.
            if (selectCount != 0 && datas.contains(uri)) {
                selected = true;
            }
            SelectedItem item = new SelectedItem();
            item.setUri(uri);
            item.setSelected(selected);
            items.add(item);
        }
        return items;
    }

    // 将manager中的数据同步到library
    public void syncManagerToLibrary() {
        // Unlike syncLibrary, this only adds cache Uris the library lacks and never removes
        // library entries.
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
