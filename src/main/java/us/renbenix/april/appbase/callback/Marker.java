/*
 * Empty interface that types the items passed to Listener.onItem.
 */
package us.renbenix.april.appbase.callback;

public interface Marker {
}
