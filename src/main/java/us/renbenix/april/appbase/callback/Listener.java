/*
 * Callback interface: onItem takes a Marker, onDone takes no arguments.
 */
package us.renbenix.april.appbase.callback;

public interface Listener {

    void onDone();

    void onItem(Marker marker);
}
