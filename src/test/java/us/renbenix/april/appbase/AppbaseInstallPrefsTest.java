package us.renbenix.april.appbase;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import us.renbenix.april.appbase.util.AppTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The new-user rule: the version first started is kept, so a later start (or an upgrade) is no new user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppbaseInstallPrefsTest {

    @Test
    public void firstStartIsANewUserAndLaterStartsAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        int current = AppTools.getVersionCode(context);

        // MainApplication reads the install version before AppStartup stores it: new user when below 10
        assertEquals(0, InstallPrefs.getInstallVersionCode(context));
        // Stores the running version only when none is stored yet.
        InstallPrefs.initInstallVersion(context);
        assertEquals(current, InstallPrefs.getInstallVersionCode(context));
        // The stored version is at least 10, so reading it on a later start gives no new user.
        assertFalse(InstallPrefs.getInstallVersionCode(context) < 10);
        assertTrue(InstallPrefs.isVersionCurrent(context));
    }

    @Test
    public void anUpgradeKeepsTheFirstInstalledVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // Fakes an earlier install at version 5, as if the app had been upgraded since.
        context.getSharedPreferences("install_prefs", Context.MODE_PRIVATE).edit()
                .putInt("install_version_code", 5).commit();

        InstallPrefs.initInstallVersion(context);

        // An existing value is kept, so 5 stays and no longer matches the running version.
        assertEquals(5, InstallPrefs.getInstallVersionCode(context));
        assertFalse(InstallPrefs.isVersionCurrent(context));
    }
}
