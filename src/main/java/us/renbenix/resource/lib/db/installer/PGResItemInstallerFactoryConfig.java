package us.renbenix.resource.lib.db.installer;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务层的 factory  ,Key 是item 的 subType  ，Value 是item 的installer
 */
public class PGResItemInstallerFactoryConfig {

    public static final Map<String, Class> INSTALLER_CONFIG = new HashMap<String, Class>();

    public static void addInstaller(String subType, Class clz) {
        INSTALLER_CONFIG.put(subType, clz);
    }
}
