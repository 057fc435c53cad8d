/*
 * Null-tolerant helpers for collections and lists. Most methods treat a null collection like an
 * empty one and return false, -1, zero or null instead of failing. Besides lookups and sizes, they
 * cover insertion by shifting, bounded copying into an array, reflective cloning of elements,
 * ordered equality and containment that counts duplicates.
 */
package us.renbenix.april.appbase.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.renbenix.common.log.Logger;

public class CollectionTools {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean contains(T target, List<T> tList) {
        if (isEmpty(tList)) {
            return false;
        }

        return tList.contains(target);
    }

    public static <T> int indexOf(T target, List<T> tList) {
        if (isEmpty(tList)) {
            return -1;
        }

        return tList.indexOf(target);
    }

    /**
     * Copies target plus every element from index onward into a temporary list, then writes that
     * list back starting at index. For example, [a,b,c] with index 1 and x gives temp [x,b,c], so
     * the list becomes [a,x,b,c]. An index at or past the end simply appends.
     */
    public static <T> void insert(List<T> list, int index, T target) {
        if (list == null) {
            Logger.log("CollectionTools :add: list is null");
            return;
        }

        if (index >= list.size()) {
            list.add(target);
        } else {
            int size = list.size();
            List<T> tList = new ArrayList<>();
            tList.add(target);
            for (int i = index; i < size; i++) {
                tList.add(list.get(i));
            }

            int tSize = tList.size();
            for (int i = index; i < index + tSize; i++) {
                T t = tList.get(i - index);
                // The temporary list is one longer than the shifted tail, so the last write lands
                // past the end and must add rather than set.
                if (i < list.size()) {
                    list.set(i, t);
                } else {
                    list.add(t);
                }
            }
        }
    }

    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Copies in iteration order until the array is full. Extra elements are dropped, and unfilled
     * slots keep their old values.
     */
    public static <T> void copyToArray(Collection<T> collection, T[] ts) {
        if (!isEmpty(collection)) {
            int index = 0;
            int size = ts.length;
            for (T p : collection) {
                if (index < size) {
                    ts[index] = p;
                    index++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Each element's public clone() is found and called by reflection, because Cloneable declares
     * no clone method. Returns null for empty input, and also when any clone call fails.
     */
    public static <T extends Cloneable> List<T> cloneList(List<T> list) {
        try {
            if (isEmpty(list)) {
                return null;
            }
            List<T> cloneList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                T t = list.get(i);
                Method method = t.getClass().getMethod("clone");
                method.setAccessible(true);
                T newT = (T) method.invoke(t);
                cloneList.add(newT);
            }

            return cloneList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares position by position with equals, so the order of elements matters. Two lists that
     * are both null or empty count as equal.
     */
    public static <T> boolean sameElements(List<T> o1, List<T> o2) {
        int size = size(o1);
        if (size != size(o2)) {
            return false;
        }

        if (size == 0) {
            return true;
        }

        for (int i = 0; i < size; i++) {
            T t1 = o1.get(i);
            T t2 = o2.get(i);
            if (!t1.equals(t2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each list element that matches removes one copy from target, so duplicates count:
     * containsAll([a], a, a) is false. Empty varargs give true when the list is non-empty.
     */
    public static <T> boolean containsAll(List<T> list, T... ts) {
        if (isEmpty(list) || ts == null) {
            return false;
        }

        List<T> target = new ArrayList<>();
        for (T t : ts) {
            target.add(t);
        }
        if (target.isEmpty()) {
            return true;
        }
        for (T element : list) {
            if (target.contains(element)) {
                target.remove(element);
                if (target.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }
}
