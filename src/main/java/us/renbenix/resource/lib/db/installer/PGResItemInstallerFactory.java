/*
 * Finds the installer class registered for a subType and builds it by reflection through its
 * public Context constructor.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.Context;

/**
 * Makes the installer registered for a subType in {@link PGResItemInstallerFactoryConfig}
 */
public class PGResItemInstallerFactory {

    public IPGDataInstaller createItemInstaller(String subType, Context context) throws Exception {
        // An unregistered subType is rejected with IllegalArgumentException; reflection failures
        // pass through as the declared Exception.
        Class clz = PGResItemInstallerFactoryConfig.INSTALLER_CONFIG.get(subType);
        if (clz == null) {
            throw new IllegalArgumentException("No installer for subType " + subType);
        }
        return (IPGDataInstaller) clz.getConstructor(Context.class).newInstance(context);
    }
}
