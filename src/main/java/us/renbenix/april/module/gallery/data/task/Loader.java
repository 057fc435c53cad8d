/*
 * Declares a load step that is handed a Future for its result type.
 */
package us.renbenix.april.module.gallery.data.task;

public interface Loader<T> {
    void load(Future<T> future);
}
