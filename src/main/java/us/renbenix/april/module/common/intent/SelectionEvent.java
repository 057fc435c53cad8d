/*
 * Event carrying a path, which LoadImagesTask sets to its tag.
 */
package us.renbenix.april.module.common.intent;

public class SelectionEvent {

    public String path;

    public SelectionEvent() {

    }

}
