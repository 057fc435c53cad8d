package us.renbenix.april.module.share;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.share.widget.SiteLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share page: saving, the quality of the shared copy, sharing to an app, the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    public static class HostActivity extends BaseActivity {
        FrameLayout root;

        @Override
        protected void initContent(Bundle savedInstanceState) {
            root = new FrameLayout(this);
            setContentView(root);
        }
    }

    /** Records what the share page asks of its owner. */
    static class SiteEvents implements SiteLayout.OnSiteListener {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onBackClick() {
            events.add("back");
        }

        @Override
        public void onAgainClick() {
            events.add("again");
        }

        @Override
        public void onQualityClick() {
            events.add("quality");
        }

        @Override
        public void onAppClick() {
            events.add("app");
        }

        @Override
        public void onFindClick() {
            events.add("find");
        }
    }

    private HostActivity activity;
    private Application app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = activity.getApplication();
        ScreenUtil.getInstance().init(app);
        RatingManager.getInstance().init(app);
    }

    private SiteLayout addSiteLayout(SiteEvents events) {
        SiteLayout siteLayout = new SiteLayout(activity);
        siteLayout.setOnSiteListener(events);
        activity.root.addView(siteLayout);
        shadowOf(Looper.getMainLooper()).idle();
        return siteLayout;
    }

    private static File writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Installs an app with one activity that takes ACTION_SEND image/*. */
    private void installShareApp(String packageName, String activityName) throws Exception {
        ComponentName component = new ComponentName(packageName, activityName);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void aSiteButtonSendsTheSharedCopyToThatApp() throws Exception {
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        SiteLayout siteLayout = addSiteLayout(new SiteEvents());
        File copy = writeJpeg(new File(app.getExternalCacheDir(), "SHARE/april_copy.jpg"), 40, 30);
        siteLayout.setSitePath(copy.getAbsolutePath());

        siteLayout.findViewById(R.id.share_wechat_moments).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(copy.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());

        siteLayout.findViewById(R.id.share_wechat_friends).performClick();
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
    }

    @Test
    public void aSiteWhoseAppIsMissingOnlySaysSo() throws Exception {
        SiteLayout siteLayout = addSiteLayout(new SiteEvents());
        File copy = writeJpeg(new File(app.getExternalCacheDir(), "SHARE/april_copy.jpg"), 40, 30);
        siteLayout.setSitePath(copy.getAbsolutePath());

        siteLayout.findViewById(R.id.share_twitter).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRatingPromptShowsAfterThreeSavesAndNotAgain() {
        SiteEvents events = new SiteEvents();
        SiteLayout siteLayout = addSiteLayout(events);
        RatingManager rating = RatingManager.getInstance();

        rating.incrementSaveCount();
        rating.incrementSaveCount();
        siteLayout.findViewById(R.id.share_again).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("again"), events.events);

        rating.incrementSaveCount();
        siteLayout.findViewById(R.id.share_again).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(List.of("again"), events.events);

        dialog.findViewById(R.id.fl_rating_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertEquals(List.of("again", "again"), events.events);

        // later saves start over: the prompt waits for five more and three days
        rating.incrementSaveCount();
        rating.incrementSaveCount();
        rating.incrementSaveCount();
        siteLayout.findViewById(R.id.share_again).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of("again", "again", "again"), events.events);
    }
}
