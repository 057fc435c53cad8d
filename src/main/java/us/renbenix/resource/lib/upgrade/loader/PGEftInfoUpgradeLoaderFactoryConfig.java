/*
 * Keeps one shared static registry mapping a version string to a loader class.
 */
package us.renbenix.resource.lib.upgrade.loader;

import java.util.HashMap;
import java.util.Map;

public class PGEftInfoUpgradeLoaderFactoryConfig {

    public static final Map<String, Class> LOADER_CONFIG = new HashMap<String, Class>();

    /**
     * Registering the same version again replaces the earlier class.
     */
    public static void addLoader(String versionWithoutDot, Class clazz) {
        LOADER_CONFIG.put(versionWithoutDot, clazz);
    }
}
