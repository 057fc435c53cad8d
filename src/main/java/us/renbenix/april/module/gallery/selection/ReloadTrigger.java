/*
 * Forwards content-change callbacks to one MediaLoader by waking its polling thread, and ignores
 * selfChange.
 */
package us.renbenix.april.module.gallery.selection;

public class ReloadTrigger {
    private final MediaLoader loader;

    public ReloadTrigger(MediaLoader loader) {
        this.loader = loader;
    }

    public void onStorageChanged(boolean selfChange) {
        loader.wakeLoader();
    }
}
