/*
 * Empty preview contract that only extends the Marker type.
 */
package us.renbenix.april.module.preview.view;

import us.renbenix.april.appbase.callback.Marker;

public interface PreviewContract extends Marker {
}
