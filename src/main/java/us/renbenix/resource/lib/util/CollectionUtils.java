/*
 * Copies a list into a new ArrayList, casting each element unchecked to the target type.
 */
package us.renbenix.resource.lib.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    @SuppressWarnings("unchecked")
    public static <S, D> List<D> coercionType(List<S> srcList) {
        // A null input gives null, and an empty list gives a new empty list.
        if (null == srcList) {
            return null;
        }

        int size = srcList.size();
        List<D> result = new ArrayList<D>();

        for (int i = 0; i < size; i++) {
            result.add((D) srcList.get(i));
        }

        return result;
    }
}
