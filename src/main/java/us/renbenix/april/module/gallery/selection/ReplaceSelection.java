/*
 * Wraps a SelectLibrary for a pick-to-replace flow. When adding a URI pushes out the oldest
 * selection, the ReplaceListener receives the old URI, the new URI and the bitmap. Setting the
 * limit, clearing and reading the selection pass straight through to the library.
 */
package us.renbenix.april.module.gallery.selection;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

import us.renbenix.april.module.gallery.view.ReplaceGalleryView;

public class ReplaceSelection {
    private SelectLibrary library;
    private ReplaceGalleryView.ReplaceListener callback;

    public ReplaceSelection(SelectLibrary library) {
        this.library = library;
    }

    public void setLimit(int limit) {
        library.setLimit(limit);
    }

    public void setCallback(ReplaceGalleryView.ReplaceListener callback) {
        this.callback = callback;
    }

    public void clearSelection() {
        library.clear();
    }

    public void replaceItem(Uri uri, Bitmap bitmap) {
        // addItem returns null for a duplicate or when the library still has room, so no callback
        // fires in those cases.
        Uri replacingUri = library.addItem(uri);
        if (replacingUri != null && callback != null) {
            callback.onReplaced(replacingUri, uri, bitmap);
        }
    }

    public List<Uri> getSelectedUris() {
        return library.getItems();
    }

}
