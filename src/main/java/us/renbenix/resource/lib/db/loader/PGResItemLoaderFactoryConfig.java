/*
 * Static registry mapping a guid string to a loader class; addLoader replaces any class already
 * registered under the same guid.
 */
package us.renbenix.resource.lib.db.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源加载注册类
 */
public class PGResItemLoaderFactoryConfig {
    public static final Map<String, Class> LOADER_CONFIG = new HashMap<String, Class>();


    public static void addLoader(String guid, Class clazz) {
        LOADER_CONFIG.put(guid, clazz);
    }


}
