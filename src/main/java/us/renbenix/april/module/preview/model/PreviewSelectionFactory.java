/*
 * Builds PreviewSelections from the current cached URIs. Every call advances a lazily created
 * PreviewHistory, so the flags compare the current list with the one seen at the previous call.
 * Calling it twice for one change therefore compares the list with itself.
 */
package us.renbenix.april.module.preview.model;

import android.net.Uri;

import java.util.List;

import us.renbenix.april.module.common.cache.ImageCacheManager;

public class PreviewSelectionFactory {

    private PreviewHistory history;

    public PreviewSelection create() {
        // Passes no URI, so the flags come from whichever branch of computeFlags a null lookup
        // reaches.
        return createFor((Uri) null);
    }

    // uri position is changed
    public PreviewSelection createFor(Uri uri) {
        List<Uri> list = ImageCacheManager.getInstance().getUris();
        updateHistory(list);

        int flags = history.computeFlags(uri);
        return new PreviewSelection(flags, list);
    }

    private void updateHistory(List<Uri> list) {
        if (history == null) {
            history = new PreviewHistory();
        }
        history.setCurrent(list);
    }
}
