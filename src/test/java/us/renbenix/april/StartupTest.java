package us.renbenix.april;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.install.InstallListener;
import us.renbenix.april.install.InstallManager;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.AppTestSupport.await;
import static us.renbenix.april.AppTestSupport.installState;

/**
 * The app start: MainApplication as the host creates it installs the built-in resources once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstStartInstallsEverythingAndASecondStartNothing() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // True during the first start; a second onCreate below must turn it false.
        assertTrue(MainApplication.getNewUserFlag());

        // Robolectric keeps singletons between tests: a start made by an earlier test may still be
        // installing, and then this start was turned away (state 1); the next start picks up what is missing
        await("an earlier install", () -> installState() != 1);
        if (!InstallFlags.isAllInstalled(app)) {
            InstallManager.getInstance().startInstall();
        }
        await("the install tasks", () -> InstallFlags.isAllInstalled(app) && installState() != 1);
        ResourceTestState.forgetCaches();
        assertFalse(PGFilterAPI.getInstance().getAllResItem().isEmpty());
        assertFalse(PGFontAPI.getInstance().getAllResItem().isEmpty());
        assertFalse(PGMetroAPI.getInstance().getAllResItem().isEmpty());
        assertFalse(PGPosterAPI.getInstance().getAllCategory().isEmpty());
        assertTrue(app.getDatabasePath("pg_layout.db").isFile());

        // MainActivity: wait for the template DB, then load the collage templates
        AppDataInstaller.getInstance().install(app);
        final Dialog waiting = ShadowDialog.getLatestDialog();
        if (waiting != null) {
            // (no dialog when an earlier start in this JVM has already loaded the templates)
            await("the templates", () -> !waiting.isShowing());
        }
        for (LayoutDataMaker.LayoutType type : LayoutDataMaker.LayoutType.values()) {
            // Every layout type must offer templates for 1 to 4 photos.
            for (int photos = 1; photos <= 4; photos++) {
                assertNotNull(type + " " + photos, LayoutDataMaker.getInstance().getLayouts(photos, type));
            }
        }

        final List<Integer> started = new ArrayList<Integer>();
        InstallListener listener = new InstallListener() {
            @Override
            public void onStart(int installType) {
                started.add(installType);
            }

            @Override
            public void onFinish(int installType, boolean result) {
            }
        };
        InstallManager.getInstance().addListener(listener);
        try {
            // A second onCreate on the same files: no longer a new user, the state stays 2 and no
            // install task is started.
            app.onCreate();
            assertFalse(MainApplication.getNewUserFlag());
            assertEquals(2, installState());
            // Leaves time for a background task to report onStart if one were started.
            Thread.sleep(200);
            assertTrue(started.toString(), started.isEmpty());
        } finally {
            // Removed in finally because the InstallManager singleton outlives this test.
            InstallManager.getInstance().removeListener(listener);
        }
    }
}
