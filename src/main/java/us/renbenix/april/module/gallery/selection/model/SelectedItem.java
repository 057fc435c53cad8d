/*
 * A mutable Uri with a selected flag. isMarked reads the flag, and getItem and getUri return the
 * same Uri. Until set, the Uri is null and the flag is false.
 */
package us.renbenix.april.module.gallery.selection.model;

import android.net.Uri;

/**
 * 已选列表中的一项，marked表示仍在选中状态
 */
public class SelectedItem {
    private Uri uri;
    private boolean selected;

    public SelectedItem() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMarked() {
        return selected;
    }

    public Uri getItem() {
        return uri;
    }
}
