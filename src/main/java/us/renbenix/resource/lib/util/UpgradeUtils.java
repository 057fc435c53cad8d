/*
 * Removes from one list every element that equals some element of another. Each check is a linear
 * equals scan over the second list.
 */
package us.renbenix.resource.lib.util;

import java.util.Iterator;
import java.util.List;

/**
 * @description 升级的一些工具
 */
public class UpgradeUtils {

    //从src中删除,在dest中的实体
    public static <T> void removeDest(List<T> src, List<T> dest) {

        // Null lists leave src unchanged. For example, src [a, b, c] with dest [b] becomes [a, c].
        if (src == null || dest == null) {
            return;
        }

        Iterator<T> iter = src.iterator();

        while (iter.hasNext()) {

            T t = iter.next();
            if (contains(dest, t)) {
                // Removing through the iterator avoids ConcurrentModificationException, but src
                // must support remove.
                iter.remove();
            }
        }
    }

    public static <T> boolean contains(List<T> list, T t) {

        if (list == null || t == null) {
            return false;
        }

        for (T temp : list) {
            if (temp.equals(t)) {
                return true;
            }
        }

        return false;
    }
}
