/*
 * String-keyed bag of values passed between pages, backed by a HashMap.
 */
package us.renbenix.april.appbase.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递的参数（按字符串键存放）
 */
public class PageParams {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        // get returns null both for a stored null and for a missing key; this tells the two apart.
        return values.containsKey(key);
    }

    public boolean has(String key) {
        return contains(key);
    }

    @Override
    public String toString() {
        // Lists keys only, not values.
        return "PageParams" + values.keySet();
    }
}
