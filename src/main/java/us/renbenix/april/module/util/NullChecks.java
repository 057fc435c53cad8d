/*
 * Returns the argument, throwing AssertionError with no message if null.
 */
package us.renbenix.april.module.util;

/**
 * 用于检测
 */
public class NullChecks {
    public static <T> T requireNonNull(T t) {
        if (t == null) {
            throw new AssertionError();
        }
        return t;
    }
}
