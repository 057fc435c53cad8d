package us.renbenix.april;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import us.renbenix.april.adapter.HomeAdapter;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.install.InstallManager;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.course.CourseFragment;
import us.renbenix.april.poster.PosterPrefs;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.PrivacyFragment;
import us.renbenix.april.view.SplashFragment;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.server.PosterStoreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.installState;

/**
 * The launch: MainApplication, MainActivity's splash and Home, the first-launch agreement, About, third-party requests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The store serves files from a temporary folder made fresh for each test, so no test sees
     * another's store.
     */
    @Rule
    public TemporaryFolder storeFolder = new TemporaryFolder();

    private PosterStoreServer store;

    @Before
    public void setUp() throws Exception {
        // the poster store stand-in answers the hourly pull (an empty store: no categories)
        store = new PosterStoreServer(storeFolder.getRoot(), 0);
        store.start();
        // Set before any launch so the hourly pull reaches this server; tearDown clears it so no
        // later test points at a stopped server.
        System.setProperty(PgStoreSdkApi.STORE_URI_PROPERTY, store.getQueryUrl());

        // Robolectric keeps singletons between tests while each test has new app files: let the install that
        // MainApplication started for this test's files finish (an earlier test's install may have turned it away)
        await(() -> installState() != 1);
        // Start the install again only when a flag is still unset; a start turned away earlier
        // would otherwise leave this test's files uninstalled.
        if (!InstallFlags.isAllInstalled(RuntimeEnvironment.getApplication())) {
            InstallManager.getInstance().startInstall();
        }
        // Both checks are needed: the flags can already be set while the install started just
        // above is still in state 1.
        await(() -> InstallFlags.isAllInstalled(RuntimeEnvironment.getApplication()) && installState() != 1);
        // Resource lists cached by an earlier test would describe that test's files, so they are
        // forgotten and reread from this one's.
        ResourceTestState.forgetCaches();
    }

    @After
    public void tearDown() {
        // a request parsed by MainActivity stays in the IntentManager singleton
        IntentManager.clearInstance();
        // Cleared before the server stops, so nothing is left pointing at a closed port.
        System.clearProperty(PgStoreSdkApi.STORE_URI_PROPERTY);
        store.stop();
    }

    /** Runs the main looper (without moving its clock) until the background work is done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline of 30 s (30,000,000,000 ns): a pull or install that never ends fails the test
        // instead of hanging it.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // idle() runs only tasks already due, so results posted from worker threads arrive
            // while timers such as the splash stay put.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the worker threads time to progress between looper passes.
            Thread.sleep(20);
        }
    }

    /**
     * Unlike await, this moves the looper clock, firing delayed work such as the splash timeout
     * and the carousel timer.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The launcher start, after the splash. */
    private static MainActivity home() {
        MainActivity activity = launch(launcherIntent());
        // 3100 ms is past the splash, which the first test pins between 2900 and 3100 ms.
        idle(3100);
        return activity;
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static Class<?> classOf(Intent intent) {
        assertNotNull(intent);
        ComponentName component = intent.getComponent();
        try {
            // The started intent names its target only as a class name, so it is turned into a
            // class to compare with class literals.
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // job 1: the launcher intent shows the splash, which gives way to Home with the built-in recommended category
    @Test
    public void launchShowsSplashThenHomeWithTheCarousel() {
        MainActivity activity = launch(launcherIntent());
        assertTrue(content(activity) instanceof SplashFragment);
        idle(2900);
        // Still the splash at 2900 ms and Home after 200 ms more, so the switch falls between 2900
        // and 3100 ms.
        assertTrue(content(activity) instanceof SplashFragment);
        idle(200);
        assertTrue(content(activity) instanceof HomeFragment);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_pager);
        HomeAdapter adapter = (HomeAdapter) pager.getAdapter();
        // The store is empty, so the one category and tab come from the built-in data, the one
        // named "new".
        assertEquals(1, adapter.getCategoryCount());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.home_tab)).getTabCount());
        TextView name = (TextView) pager.getChildAt(0).findViewById(R.id.home_item_name);
        assertEquals("new", name.getText().toString());

        // the carousel moves on by itself every 5 s
        int page = pager.getCurrentItem();
        idle(5000);
        // One 5000 ms step moves the carousel by exactly one page.
        assertEquals(page + 1, pager.getCurrentItem());
    }

    // job 1: each Home button starts its screen; a carousel page opens the poster flow at its category
    @Test
    public void homeButtonsStartTheirScreens() {
        MainActivity activity = home();

        activity.findViewById(R.id.home_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is matched with its
        // own intent in order.
        assertEquals(LayoutActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));

        activity.findViewById(R.id.home_poster).performClick();
        Intent poster = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class, classOf(poster));
        // The plain poster button sends pack(0, 0); the carousel page below sends a different key.
        assertEquals(PosterActivity.ProcessKey.pack(0, 0), poster.getIntExtra("process_key", -1));

        activity.findViewById(R.id.home_splice).performClick();
        assertEquals(SpliceActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));

        activity.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_pager);
        pager.getChildAt(0).performClick();
        Intent recommend = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class, classOf(recommend));
        int key = recommend.getIntExtra("process_key", 0);
        // A carousel page sends type 0x40000000; clicking the first page gives value 0.
        assertEquals(0x40000000, PosterActivity.ProcessKey.getType(key));
        assertEquals(0, PosterActivity.ProcessKey.getValue(key));

        activity.findViewById(R.id.home_help).performClick();
        // Help opens no activity: a fragment tagged "Course" is added after a looper pass.
        idle(10);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Course") instanceof CourseFragment);
    }

    // job 1: the poster tree is pulled from the store at most once an hour
    @Test
    public void posterTreeIsPulledOnceAnHour() throws Exception {
        launch(launcherIntent());
        // The pull runs in the background, so the test waits for the server to count it.
        await(() -> store.getQueryCount() == 1);

        launch(launcherIntent());
        // Leaves time for a second pull to reach the server if one were made, so a count still at
        // 1 proves it was skipped.
        Thread.sleep(300);
        idle(10);
        assertEquals(1, store.getQueryCount());

        // the last pull was an hour ago
        PosterPrefs.setPullPosterTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 61 * 60 * 1000L);
        launch(launcherIntent());
        await(() -> store.getQueryCount() == 2);
    }

    // job 2: a first launch in Chinese shows the agreement; its links open the service and privacy pages
    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstLaunchInChineseShowsTheAgreementAndItsLinksOpenThePages() {
        MainActivity activity = home();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        assertTrue(dialog.getDialog().isShowing());

        TextView text = (TextView) dialog.getDialog().findViewById(R.id.text_content);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // links[0] opens the service terms and links[1] the privacy page, as the steps below show.
        assertEquals(2, links.length);

        links[1].onClick(text);
        idle(10);
        View container = activity.findViewById(R.id.welcome_privacy);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Opening a page removes the dialog; the page is shown in the welcome_privacy container
        // instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.welcome_privacy);
        assertTrue(page instanceof PrivacyFragment);
        assertEquals(activity.getString(R.string.setting_privacy),
                ((TextView) page.getView().findViewById(R.id.title_text_title)).getText().toString());
        WebView web = (WebView) page.getView().findViewById(R.id.js_webview);
        // The privacy page loads a Chinese file, which is why only its ending is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("privacy_zh.html"));

        // back from the page brings the agreement back; its other link opens the service terms
        activity.onBackPressed();
        idle(10);
        // Back hides the container as INVISIBLE, not GONE, and a new agreement dialog is shown.
        assertEquals(View.INVISIBLE, container.getVisibility());
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        text = (TextView) dialog.getDialog().findViewById(R.id.text_content);
        links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        idle(10);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.welcome_privacy);
        web = (WebView) page.getView().findViewById(R.id.js_webview);
        assertEquals(activity.getString(R.string.setting_service),
                ((TextView) page.getView().findViewById(R.id.title_text_title)).getText().toString());
        assertEquals("file:///android_asset/www/service_april.html", shadowOf(web).getLastLoadedUrl());

        // agreeing closes it; the next Home does not ask again
        page.getView().findViewById(R.id.title_back_btn).performClick();
        idle(10);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        dialog.getDialog().findViewById(R.id.btn_yes).performClick();
        idle(10);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));
        MainActivity again = home();
        // The agreement is remembered, so a new MainActivity no longer shows it.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));
    }

    // job 2: no agreement outside Chinese
    @Test
    public void noAgreementInOtherLanguages() {
        // The flag is true yet no dialog appears: the agreement depends on the Chinese locale, not
        // on being a new user.
        assertTrue(MainApplication.getNewUserFlag());
        MainActivity activity = home();
        assertTrue(content(activity) instanceof HomeFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));
    }

    // job 3: About opens the service terms from the asset page and the privacy page
    @Test
    public void aboutOpensServiceTermsAndPrivacy() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.title)).getText().toString());
        about.findViewById(R.id.option_item_about_service_agreements_cloud).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(SettingWebviewActivity.class, classOf(page));

        SettingWebviewActivity web = Robolectric.buildActivity(SettingWebviewActivity.class, page).setup().get();
        assertEquals(about.getString(R.string.about_service), ((TextView) web.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/service_april.html", url);
        // Opening the file proves the URL names an asset packaged with the app, not just a
        // well-formed string.
        about.getAssets().open(url.substring("file:///android_asset/".length())).close();

        about.findViewById(R.id.option_item_about_privacy).performClick();
        page = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.about_privacy), page.getStringExtra("web_title"));
        // Unlike the service terms, the privacy page from About is an http(s) address passed to
        // SettingWebviewActivity.
        assertTrue(page.getStringExtra("web_url").startsWith("http"));
    }

    private static Intent layoutRequest(String... paths) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // The caller's package and activity name where MainActivity sends the answer.
        intent.putExtra("request_package", "com.example.caller");
        intent.putExtra("request_activity", "com.example.caller.ResultActivity");
        intent.putExtra("request_data", paths);
        return intent;
    }

    /**
     * A 40x30 PNG of one colour, so reading a single decoded pixel tells which file came back.
     */
    private static String picture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    // job 4: a layout request with two photos opens the layout flow with them; the saved picture goes back to the caller
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void layoutRequestReturnsTheSavedPictureToTheCaller() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] photos = {picture(new File(dir, "a.png"), Color.BLUE), picture(new File(dir, "b.png"), Color.GREEN)};
        MainActivity activity = launch(layoutRequest(photos));
        // The request is handled only after the splash, like a launcher start.
        idle(3100);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LayoutActivity.class, classOf(request.intent));
        assertEquals(LayoutActivity.defaultLayoutMode, request.requestCode);
        assertArrayEquals(photos, request.intent.getStringArrayExtra("request_data"));

        String saved = picture(new File(dir, "saved.png"), Color.RED);
        // Answers as LayoutActivity would, handing back the saved picture's path.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result_path", saved));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.caller.ResultActivity", result.getComponent().getClassName());
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, result.getIntExtra("result_code", 0));
        assertEquals(saved, result.getStringExtra("result_path"));
        byte[] data = result.getByteArrayExtra("result_data");
        // result_data carries the picture's bytes: red proves they are the saved file, not a blue
        // or green input.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(0, 0));
        assertTrue(activity.isFinishing());
    }

    // job 4: cancelling answers result_code 0 to the caller; going back from the flow shows Home instead
    @Test
    public void layoutRequestCancelledOrLeft() {
        // The paths need not exist, since the flow is answered before any file is read.
        MainActivity cancelled = launch(layoutRequest("/sdcard/a.jpg", "/sdcard/b.jpg"));
        idle(3100);
        Intent request = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(LayoutActivity.class, classOf(request));
        shadowOf(cancelled).receiveResult(request, Activity.RESULT_CANCELED, null);
        Intent result = shadowOf(cancelled).getNextStartedActivity();
        // 0 is the value of Activity.RESULT_CANCELED.
        assertEquals(0, result.getIntExtra("result_code", -1));
        assertNull(result.getStringExtra("result_path"));
        assertTrue(cancelled.isFinishing());

        MainActivity left = launch(layoutRequest("/sdcard/a.jpg", "/sdcard/b.jpg"));
        idle(3100);
        request = shadowOf(left).getNextStartedActivity();
        // Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0): the caller gets no answer,
        // Home is shown and the activity stays open.
        shadowOf(left).receiveResult(request, 1, null);
        idle(10);
        assertTrue(content(left) instanceof HomeFragment);
        assertNull(shadowOf(left).getNextStartedActivity());
        assertFalse(left.isFinishing());
    }
}
