/*
 * Drives PermissionActivity's storage request from a small subclass under Robolectric, with both
 * storage permissions denied at the start of each test. The subclass records every answer its
 * callback receives. Each test then plays the system: it changes the granted state or the
 * rationale flag, feeds onRequestPermissionsResult by hand with the request code the activity
 * used, and clicks the dialogs the activity shows. The tests check when the system is asked at
 * all, when the rationale or settings dialog appears, and what is reported once the user comes
 * back.
 */
package us.renbenix.april.appbase.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.bappbase.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage permission flow of PermissionActivity: request, rationale dialog, never-ask-again settings prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppbasePermissionTest {
    /**
     * Both storage permissions are asked for together; GRANTED and DENIED below give one result
     * per entry, in the same order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * A PermissionActivity with no content whose askStorage passes a callback for STORAGE. Each
     * answer is appended to results, so a list of two entries means the callback ran twice.
     */
    public static class StorageActivity extends PermissionActivity {
        final List<Boolean> results = new ArrayList<Boolean>();

        @Override
        protected void initContent(Bundle savedInstanceState) {
        }

        void askStorage() {
            requestPermission(new PermissionCallback() {
                @Override
                public String getDescription() {
                    return "Storage";
                }

                @Override
                public String[] getPermissions() {
                    return STORAGE;
                }

                @Override
                public void onPermissionResult(boolean isSuccess) {
                    results.add(isSuccess);
                }
            });
        }
    }

    private Application app;
    private StorageActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Denied at the start so askStorage has to go through the request path; tests that need
        // the already-granted path grant the permissions again first.
        shadowOf(app).denyPermissions(STORAGE);
        activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    /**
     * Sets the same rationale flag on both permissions, which decides whether the activity treats
     * a denial as one the system may still ask about.
     */
    private void showRationale(boolean show) {
        for (String perm : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, show);
        }
    }

    @Test
    public void grantedRequestReportsSuccess() {
        activity.askStorage();
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertNotNull(request);
        // The request reaches the system with code 110, but nothing is reported yet; the callback
        // waits for the result.
        assertEquals(110, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertTrue(activity.results.isEmpty());

        // The granted state changes before the result is fed in, as the system would already have
        // done by then.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(110, STORAGE, GRANTED);
        assertEquals(List.of(true), activity.results);
    }

    @Test
    public void alreadyGrantedAnswersAtOnceWithoutAsking() {
        shadowOf(app).grantPermissions(STORAGE);
        activity.askStorage();
        assertEquals(List.of(true), activity.results);
        // No request reached the system: an already granted permission is answered without asking.
        assertNull(shadowActivity.getLastRequestedPermission());
    }

    @Test
    public void rationaleIsExplainedBeforeTheSystemIsAsked() {
        showRationale(true);
        activity.askStorage();
        // With the rationale flag set, the dialog comes first, and the system is asked only after
        // its confirm button is pressed.
        assertNull(shadowActivity.getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.permission_describe)).getText().toString();
        assertEquals(String.format(activity.getString(R.string.permission_rationale), "Storage"), text);

        dialog.findViewById(R.id.permission_confirm).performClick();
        assertEquals(110, shadowActivity.getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedWhileTheSystemMayAskAgainShowsNoSettingsPrompt() {
        activity.askStorage();
        // Set after askStorage so the request itself went straight to the system; only the denial
        // now sees the flag as true.
        showRationale(true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onRequestPermissionsResult(110, STORAGE, DENIED);

        // Since the system may still ask again, the denial adds no dialog and reports false.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of(false), activity.results);
    }

    @Test
    public void neverAskAgainLeadsToTheSettingsScreenAndItsAnswerIsReported() {
        activity.askStorage();
        // With the flag false, a denial counts as never-ask-again, which brings up the settings
        // prompt.
        showRationale(false);
        activity.onRequestPermissionsResult(110, STORAGE, DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_cancel).performClick(); // settings declined
        assertEquals(List.of(false), activity.results);
        activity.results.clear();

        // A second round, this time following the confirm path.
        activity.askStorage();
        activity.onRequestPermissionsResult(110, STORAGE, DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_ask_again),
                ((TextView) dialog.findViewById(R.id.permission_describe)).getText().toString());
        dialog.findViewById(R.id.permission_confirm).performClick();

        ShadowActivity.IntentForResult settings = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getData().toString());
        // The settings screen is opened for a result, with the library's settings request code and
        // a package Uri for this app.
        assertEquals(EasyPermissions.SETTINGS_REQ_CODE, settings.requestCode);

        // back from settings without the permission
        shadowActivity.receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of(false), activity.results);

        // back from settings with the permission turned on
        shadowOf(app).grantPermissions(STORAGE);
        // Both returns carry RESULT_CANCELED, yet the answers differ, false then true, because
        // only the granted state changed between them.
        shadowActivity.receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of(false, true), activity.results);
    }
}
