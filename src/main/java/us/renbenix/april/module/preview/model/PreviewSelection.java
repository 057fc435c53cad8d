/*
 * Holds a URI list and the packed flags from PreviewHistory, and turns them into a mode and a
 * target index for the preview.
 */
package us.renbenix.april.module.preview.model;

import android.net.Uri;

import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;

public class PreviewSelection {

    private int flags;
    private List<Uri> uris;

    public PreviewSelection(int flags, List<Uri> uris) {
        this.flags = flags;
        this.uris = uris;
    }

    public Uri getUri(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < getCount() && index >= 0) {
            return uris.get(index);
        }
        return null;
    }

    public int getMode() {
        return PreviewFlags.getTypeBits(flags);
    }

    public int getTargetIndex() {
        // Type 0 means no tracked URI, so the target is the last URI; otherwise the packed index
        // is returned as stored.
        if (PreviewFlags.getTypeBits(flags) == 0) {
            return getCount() - 1;
        }
        return PreviewFlags.getValueBits(flags);
    }

    // target index clamped to the uri count
    public int getClampedIndex() {
        if (isEmpty()) {
            return -1;
        }
        // For example, a target of 7 with 5 URIs becomes 4, and any negative target becomes 0.
        return Math.max(0, Math.min(getTargetIndex(), getCount() - 1));
    }

    public List<Uri> getUris() {
        return uris;
    }

    public boolean isEmpty(){
        return CollectionTools.isEmpty(uris);
    }

    public int getCount(){
        return CollectionTools.size(uris);
    }
}
