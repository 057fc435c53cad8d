/*
 * Empty interface that extends Marker and declares no methods of its own.
 */
package us.renbenix.april.module.edit.view;

import us.renbenix.april.appbase.callback.Marker;

public interface EditModuleContract extends Marker {

}
