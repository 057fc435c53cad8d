/*
 * Declares a handle to a result of type T, with get to obtain it and cancel to abandon it.
 */
package us.renbenix.april.module.gallery.data.task;

public interface Future<T> {
    T get();

    void cancel();
}
