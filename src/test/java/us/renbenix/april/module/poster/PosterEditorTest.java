/*
 * Drives the poster screen the way a user would. Each test starts PosterActivity, writes
 * solid-colour photos into the selected-image cache and taps Next into the poster editor. It then
 * taps menu tabs, menu items, the text button or the template browser, and checks the outcome
 * through the editor's table, the resource tree and pixels of captured or saved pictures. Some
 * tests first build a local tree of zipped templates from the built-in poster asset, start a
 * PosterStoreServer on it and point the store API at its URL through a system property. setUp
 * resets shared singletons, and tearDown destroys the activity and undoes the store wiring,
 * because these caches and listeners outlive one test.
 */
package us.renbenix.april.module.poster;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import us.renbenix.april.AppTestSupport;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.module.BaseEditFragment;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawTextFrameImageView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.PosterEditModuleView;
import us.renbenix.april.module.share.ShareRecordManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.poster.adapter.CategoryBannerAdapter;
import us.renbenix.april.module.poster.adapter.PosterItemAdapter;
import us.renbenix.april.module.poster.category.PosterCategory;
import us.renbenix.april.module.poster.recommend.PosterRecommendFragment;
import us.renbenix.april.module.poster.view.PosterFragment;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.server.PosterStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.assertColorNear;
import static us.renbenix.april.AppTestSupport.await;
import static us.renbenix.april.AppTestSupport.idle;
import static us.renbenix.april.AppTestSupport.solid;

/**
 * The poster editor and the poster pages, reached as the app reaches them, with the built-in posters and
 * templates served by the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {
    /**
     * Photo i is filled with COLORS[i]. The pixel checks expect the first photo's red in the first
     * frame and the second photo's green in the second, and the array's length is the default
     * photo count, so at most two photos can be opened.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN};

    /**
     * Root of the store tree that startStore writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder storeFolder = new TemporaryFolder();

    private Application app;
    /**
     * Set by openPosterEditor or the recommended-page test; it stays null when a test never starts
     * the activity, which tearDown checks.
     */
    private ActivityController<PosterActivity> controller;
    /**
     * Set only by startStore; null in tests that run without a store.
     */
    private PosterStoreServer server;

    @Before
    public void setUp() throws Exception {
        // MainApplication has started: its install puts the built-in packs (posters too) in place
        app = RuntimeEnvironment.getApplication();
        // Storage access is granted before any screen starts, so the flows below run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Blocks until InstallFlags reports every pack installed; the editor's menu picks the
        // built-in P2 from these packs.
        await("the install", () -> InstallFlags.isAllInstalled(app));
        // Resource and image caches are emptied so that templates and photos from an earlier test
        // are not found.
        ResourceTestState.forgetCaches();
        ImageCacheManager.getInstance().reset();
        // Robolectric keeps the app's singletons between tests: start as a new process would, opened from
        // Home (not by another app), with no earlier test's gallery still listening or its camera album
        AppTestSupport.forgetAppState();
        // Resets the navigation type that a test may have left changed, matching an opening from
        // Home.
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity's remaining lifecycle so it ends before the next test reuses the
            // same singletons.
            controller.pause().stop().destroy();
        }
        ImageCacheManager.getInstance().reset();
        // Drops the pull listener that startStore registered, so a later test's pull does not
        // reach it.
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE, null);
        // Clearing the property keeps later tests from reading this test's server address.
        System.clearProperty(PgStoreSdkApi.STORE_URI_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void posterEditorPlacesTwoPhotosInABuiltInPosterAndRendersIt() throws Exception {
        JigsawEditTableView table = openPosterEditor();

        // the poster menu picks the first template made for two photos: the built-in P2, photos side by side
        await("a poster in the editor", () -> table.getJigsawTouchTableView() != null);
        // The jigsaw data's name is the guid of the applied template's first data block; isApplied
        // decides the same way.
        JigsawData data = table.getJigsawTouchTableView().getJigsawData();
        assertEquals(PGPosterAPI.getInstance().getResItem("TP-P2").datas.get(0).guid, data.getName());

        // Captures the editor's touch table view and samples it in its left and right halves.
        assertSideBySide(LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView()));
    }

    @Test
    public void choosingAnotherCategorysTemplateChangesThePicture() throws Exception {
        // the store: "festival" holds the built-in P2, "poster" a stacked template S3 that is not installed yet
        startStore("FO-SANS");
        JigsawEditTableView table = openPosterEditor();
        await("P2 from the first category", () -> table.getJigsawTouchTableView() != null);
        assertSideBySide(LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView()));

        // Menu position 0 is the store entry (the browser test opens it), so position 1 is the
        // poster tab's first template, S3.
        tapMenuTab(R.string.poster_poster);
        tapMenuItem(1);
        await("S3 downloaded and applied", () -> isApplied(table, "TP-S3"));

        // After the download, the tree's S3 item carries install state 2, where the failed-font
        // test expects 0.
        assertEquals(2, ((PGProductItem) itemInTree("TP-S3")).installState);
        assertStacked(LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView()));
    }

    @Test
    public void aTemplateFromTheStoreBrowserDownloadsInstallsAndApplies() throws Exception {
        startStore("FO-SANS");
        JigsawEditTableView table = openPosterEditor();
        await("P2 from the first category", () -> table.getJigsawTouchTableView() != null);

        // the menu's store entry opens the template browser on the menu's category; its "poster" tab lists S3
        tapMenuItem(0);
        // The browser is the page now on top of the host's navigator.
        PosterFragment browser = (PosterFragment) topPage();
        ViewPager pager = browser.getView().findViewById(R.id.poster_rtl_view_pager);
        // The pager opens on page 1, the festival tab the menu was showing; page 2 is the poster
        // tab.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Idling lets the pager build the new page's grid before it is looked up.
        idle();
        // The grid is found by the guid of its first item, not by a fixed child index.
        RecyclerView grid = (RecyclerView) pager.getChildAt(indexOfGrid(pager, "TP-S3"));
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        // The download icon is visible while S3 is not installed.
        assertEquals(View.VISIBLE, item.findViewById(R.id.category_download_icon).getVisibility());

        // The first tap on an uninstalled template starts its download, and the wait indicator
        // shows until it ends; the icon then stays invisible because the template is installed.
        item.findViewById(R.id.category_poster_icon).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.category_download_wait).getVisibility());
        await("S3 downloaded", () -> item.findViewById(R.id.category_download_wait).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, item.findViewById(R.id.category_download_icon).getVisibility());

        // installed: a tap takes it back to the editor, which applies it
        item.findViewById(R.id.category_poster_icon).performClick();
        await("S3 in the editor", () -> isApplied(table, "TP-S3"));
        assertTrue(topPage() instanceof PosterEditModuleView);
        assertStacked(LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView()));
    }

    @Test
    public void theTemplateBrowsersBackArrowReturnsToTheEditor() throws Exception {
        JigsawEditTableView table = openPosterEditor();
        await("a poster in the editor", () -> table.getJigsawTouchTableView() != null);
        tapMenuItem(0);
        // The toolbar must have a navigation icon for the back arrow to exist as a child button.
        Toolbar toolbar = topPage().getView().findViewById(R.id.poster_toolbar);
        assertNotNull("the back arrow", toolbar.getNavigationIcon());

        // The loop clicks every ImageButton child of the toolbar, the navigation arrow among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(topPage() instanceof PosterEditModuleView);
    }

    @Test
    public void aTextPostersTextButtonRetypesTheCharacterThePhotoIsClippedToAndTheSavedPictureKeepsIt() throws Exception {
        // one photo: the menu lists P1 and the text poster P3, its photo clipped to the character "A"
        JigsawEditTableView table = openPosterEditor(1);
        await("a poster in the editor", () -> table.getJigsawTouchTableView() != null);
        // Menu position 0 is the store entry, 1 is P1 and 2 is P3.
        tapMenuItem(2);
        await("P3 applied", () -> isApplied(table, "TP-P3"));
        // A text poster's photo slot is a JigsawTextFrameImageView.
        assertTrue(table.getJigsawTouchTableView().getJigsawViewGroupList().get(0) instanceof JigsawTextFrameImageView);

        activity().findViewById(R.id.text).performClick();
        idle();
        // The text button starts KeyboardActivity, and its intent carries the current character
        // and the single-character flag.
        Intent intent = shadowOf(activity()).getNextStartedActivity();
        assertEquals("A", intent.getStringExtra(KeyboardActivity.KEYBOARD_TEXT_KEY));
        assertTrue(intent.getBooleanExtra(KeyboardActivity.KEYBOARD_SINGLE_KEY, false));
        AppTestSupport.typeInKeyboardScreen(controller, intent, "B");
        assertEquals("B", JigsawDataTools.getPosterText(table.getJigsawTouchTableView().getJigsawData()));

        // the saved picture: red only on the "B", white in the photo's frame around it
        ShareRecordManager.getInstance().setRecord(null);
        activity().findViewById(R.id.edit_toolbar).findViewById(R.id.edit_save).performClick();
        await("the saved picture", () -> ShareRecordManager.getInstance().getRecord() != null);
        Bitmap saved = BitmapFactory.decodeFile(ShareRecordManager.getInstance().getRecord().path);
        int red = 0;
        // Samples every 8th pixel in x and y and counts the strongly red ones: red above 200 and
        // green below 60.
        for (int y = 0; y < saved.getHeight(); y += 8) {
            for (int x = 0; x < saved.getWidth(); x += 8) {
                red += Color.red(saved.getPixel(x, y)) > 200 && Color.green(saved.getPixel(x, y)) < 60 ? 1 : 0;
            }
        }
        // Each sample stands for an 8 by 8 block, hence the factor 64. On a 600 by 800 picture
        // there are 75 × 100 = 7500 samples, and 750 red ones give 750 × 64 / 480000 = 0.1.
        float share = red * 64f / (saved.getWidth() * saved.getHeight());
        // Red must cover between 5 and 30 percent: the letter, not the whole frame and not
        // nothing.
        assertTrue("red share " + share, share > 0.05f && share < 0.3f);
        // The point at 60/600 of the width and 60/800 of the height, (60, 60) on a 600 by 800
        // picture, must be white: inside the frame but outside the letter.
        assertColorNear(Color.WHITE, saved.getPixel(saved.getWidth() * 60 / 600, saved.getHeight() * 60 / 800));
    }

    @Test
    public void tappingAPostersTextOpensItsTextPanelAndATypedTextReplacesIt() throws Exception {
        JigsawEditTableView table = openPosterEditor();
        await("P2 in the editor", () -> table.getJigsawTouchTableView() != null);
        // The extra idle lets posted main-thread work finish before the watermark's items are
        // read.
        idle();
        JigsawTouchTableView touch = table.getJigsawTouchTableView();
        // The first watermark item is the poster's text, which reads "April" in P2.
        TextWatermark april = (TextWatermark) touch.getWaterMarkView().getWaterMark().getItems().get(0);
        assertEquals("April", april.getText());

        // a finger's tap on the text, as the window hands it down
        float[] center = april.getMappedPoints();
        int[] at = new int[2];
        // The table's window position is added because the events go to the decor view, which
        // works in window coordinates.
        touch.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = activity().getWindow().getDecorView();
        // A down and an up at the same point, 50 ms apart, make a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, center[0] + at[0], center[1] + at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, center[0] + at[0], center[1] + at[1], 0));
        idle();
        View panel = activity().findViewById(R.id.keyboard_style);
        // Tapping the text shows the keyboard_style panel.
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The panel's keyboard tab starts KeyboardActivity with the current text.
        panel.findViewById(R.id.keyboard_tab_keyboard).performClick();
        Intent intent = shadowOf(activity()).getNextStartedActivity();
        assertEquals("April", intent.getStringExtra(KeyboardActivity.KEYBOARD_TEXT_KEY));
        AppTestSupport.typeInKeyboardScreen(controller, intent, "May");
        // The same TextWatermark object now holds the typed text.
        assertEquals("May", april.getText());
    }

    @Test
    public void aTemplateWhoseFontsCannotBeFetchedFailsOnceAndLeavesThePicture() throws Exception {
        // S3 names two fonts that are not installed and that the store has no address for
        startStore("FO-MISSING");
        JigsawEditTableView table = openPosterEditor();
        await("P2 from the first category", () -> table.getJigsawTouchTableView() != null);
        // Toasts from opening the editor are dropped so that the count below covers only the
        // download.
        ShadowToast.reset();

        tapMenuTab(R.string.poster_poster);
        tapMenuItem(1);
        // Waits for the first toast, then idles so that a second toast, if one were shown, would
        // also be counted.
        await("the download's answer", () -> ShadowToast.shownToastCount() > 0);
        idle();

        // Exactly one toast with the download_fail text, no login dialog, the item still at
        // install state 0, and the picture still P2's side-by-side one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertNull(activity().getSupportFragmentManager().findFragmentByTag("loginDialog"));
        assertEquals(0, ((PGProductItem) itemInTree("TP-S3")).installState);
        assertSideBySide(LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView()));
    }

    @Test
    public void theRecommendedPageListsTheRecommendedCategorysPosters() throws Exception {
        // Home's carousel: the recommendation's first group
        controller = Robolectric.buildActivity(PosterActivity.class, new Intent(app, PosterActivity.class)
                .putExtra("process_key", PosterActivity.ProcessKey.pack(0, 1073741824))).setup();
        idle();
        BasePage page = topPage();
        assertTrue(page instanceof PosterRecommendFragment);

        // the first tab is the built-in "recommend" category: its group "new" and the group's posters
        ViewPager pager = page.getView().findViewById(R.id.poster_rtl_view_pager);
        // Page 0 is current, and its list is read as the pager's first child.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView banners = (RecyclerView) pager.getChildAt(0);
        CategoryBannerAdapter adapter = (CategoryBannerAdapter) banners.getAdapter();
        PGProductCategory recommend = PGPosterAPI.getInstance().getRecommendCategory(false);
        // Adapter position 0 is the banner of the recommend category's first group; positions 1
        // and 2 are that group's posters, P1 and then P2.
        assertEquals(recommend.productCategoryList.get(0).pid, ((PosterCategory) adapter.getListItem(0)).getCategory().pid);
        assertEquals("TP-P1", adapter.getItem(1).itemGuid);
        assertEquals("TP-P2", adapter.getItem(2).itemGuid);
        assertEquals("new", ((TextView) banners.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.category_banner_name)).getText().toString());

        // a poster opens the poster photo picker for it
        banners.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_banner_head).performClick();
        idle();
        assertTrue(topPage() instanceof us.renbenix.april.module.preview.view.PosterPreviewFragment);
        assertNotNull("the picker's back arrow", ((Toolbar) topPage().getView().findViewById(R.id.poster_toolbar)).getNavigationIcon());
        assertEquals("TP-P2", ((ProductItemWrapper) topPage().getParams().get("key_poster_to_preview")).item.itemGuid);
    }

    // ---- the poster menu ----

    /** the page on top of the poster host's page stack (BaseEditFragment's navigator) */
    @SuppressWarnings("unchecked")
    private BasePage topPage() throws Exception {
        // The fragment in main_container holds its navigator in BaseEditFragment's private
        // editController field; the navigator's private pages list is read the same way.
        Fragment host = activity().getSupportFragmentManager().findFragmentById(R.id.main_container);
        Field navigatorField = BaseEditFragment.class.getDeclaredField("editController");
        navigatorField.setAccessible(true);
        Object navigator = navigatorField.get(host);
        Field pagesField = StackNavigator.class.getDeclaredField("pages");
        pagesField.setAccessible(true);
        // Returns the first page that reports isTopPage; an empty list, or no such page, fails the
        // test.
        for (BasePage page : (List<BasePage>) pagesField.get(navigator)) {
            if (page.isTopPage()) {
                return page;
            }
        }
        throw new AssertionError("no page on top");
    }

    /**
     * Returns the pager child index of the first grid whose PosterItemAdapter's first item has the
     * guid. Every child is cast to RecyclerView, and no match fails the test.
     */
    private static int indexOfGrid(ViewGroup pager, String guid) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (list.getAdapter() instanceof PosterItemAdapter
                    && guid.equals(((PosterItemAdapter) list.getAdapter()).getItem(0).itemGuid)) {
                return i;
            }
        }
        throw new AssertionError(guid + " not shown");
    }

    private PosterActivity activity() {
        return controller.get();
    }

    /**
     * Clicks the first TextView child of the tab row whose text equals the string resource, then
     * idles; no match fails the test.
     */
    private void tapMenuTab(int nameRes) {
        ViewGroup tabs = activity().findViewById(R.id.poster_menu_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView && app.getString(nameRes).contentEquals(((TextView) tab).getText())) {
                tab.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu tab " + app.getString(nameRes));
    }

    private void tapMenuItem(int position) {
        RecyclerView items = menuList();
        // Scrolling and idling first give the position a bound view holder, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        items.scrollToPosition(position);
        idle();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private RecyclerView menuList() {
        View tabs = activity().findViewById(R.id.poster_menu_layout);
        // The menu list is the recycler_view inside the tab row's own parent.
        return (RecyclerView) ((ViewGroup) tabs.getParent()).findViewById(R.id.recycler_view);
    }

    /**
     * True only once PGPosterAPI knows the template, the editor has a table, and the table's data
     * name equals the template's first data guid. Before that it returns false rather than
     * failing, so await can poll it.
     */
    private static boolean isApplied(JigsawEditTableView table, String templateGuid) {
        PGPosterResItem template = PGPosterAPI.getInstance().getResItem(templateGuid);
        return template != null && table.getJigsawTouchTableView() != null
                && template.datas.get(0).guid.equals(table.getJigsawTouchTableView().getJigsawData().getName());
    }

    private static Object itemInTree(String guid) {
        // Walks category, group and item across the whole poster tree and returns the first item
        // with the guid.
        for (PGProductCategory category : PGPosterAPI.getInstance().getAllCategory()) {
            for (PGProductCategory group : category.productCategoryList) {
                for (PGProductItem item : group.productItemList) {
                    if (guid.equals(item.itemGuid)) {
                        return item;
                    }
                }
            }
        }
        throw new AssertionError(guid + " not in the tree");
    }

    /** P2: the two photos side by side */
    private static void assertSideBySide(Bitmap picture) {
        // x at 165/600 and 435/600 of the width lies left and right of the middle, and y at
        // 320/800 lies near mid-height. On a 600 by 800 capture, (165, 320) must be exactly red
        // and (435, 320) exactly green.
        assertEquals(COLORS[0], picture.getPixel(picture.getWidth() * 165 / 600, picture.getHeight() * 320 / 800));
        assertEquals(COLORS[1], picture.getPixel(picture.getWidth() * 435 / 600, picture.getHeight() * 320 / 800));
    }

    /** S3: the two photos one above the other */
    private static void assertStacked(Bitmap picture) {
        // Points at a quarter and three-quarters of the height, in the middle column, fall inside
        // S3's top and bottom frames, each half of the 800-high canvas.
        assertEquals(COLORS[0], picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4));
        assertEquals(COLORS[1], picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 3 / 4));
    }

    // ---- the store stand-in ----

    /**
     * The store's tree: "recommend" and "festival" with the built-in P2, "poster" with S3 (two photos one above the other, naming
     * the given font), then the pull MainActivity starts.
     */
    private void startStore(String fontGuid) throws Exception {
        // P2 goes into both recommend and festival, and S3 into poster; each folder holds one zip.
        File root = storeFolder.getRoot();
        copyBuiltInTemplate("P2", "TP-P2", new File(root, "recommend"));
        copyBuiltInTemplate("P2", "TP-P2", new File(root, "festival"));
        writeStackedTemplate(new File(root, "poster"), "S3", "TP-S3", fontGuid);
        // 0 is passed as the port, and the URL to query is read back from the server afterwards.
        server = new PosterStoreServer(root, 0);
        server.start();
        // PgStoreSdkApi reads this property as the store's address; tearDown clears it.
        System.setProperty(PgStoreSdkApi.STORE_URI_PROPERTY, server.getQueryUrl());

        // The listener records the pull's success flag; null means no answer yet.
        AtomicReference<Boolean> pulled = new AtomicReference<>();
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE,
                (resType, success, status) -> pulled.set(success));
        PGPosterAPI.getInstance().startPullResourceTree();
        await("the store's tree", () -> pulled.get() != null);
        // A failed pull fails the test here, before any screen opens.
        assertTrue(pulled.get());
    }

    /** the built-in pack's template folder and index entry as a store zip */
    private void copyBuiltInTemplate(String key, String guid, File folder) throws Exception {
        folder.mkdirs();
        // Folder prefix and zip name: for key P2 and guid TP-P2 it is P2_tp_tp_TP-P2.
        String name = key + "_tp_tp_" + guid;
        // The built-in poster asset is read whole, and the items list of its index.json gives the
        // template's index entry.
        Map<String, byte[]> entries = readZip(app.getAssets().open(PGPosterAPI.POSTER_ASSET));
        JSONArray items = new JSONObject(new String(entries.get("index.json"), "UTF-8")).getJSONArray("items");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")))) {
            // The matching index item is written alone as index.json inside the template's folder.
            for (int i = 0; i < items.length(); i++) {
                if (guid.equals(items.getJSONObject(i).getString("guid"))) {
                    out.putNextEntry(new ZipEntry(name + "/index.json"));
                    out.write(items.getJSONObject(i).toString().getBytes("UTF-8"));
                }
            }
            // Then every asset entry under the template's folder is copied unchanged.
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                if (entry.getKey().startsWith(name + "/")) {
                    out.putNextEntry(new ZipEntry(entry.getKey()));
                    out.write(entry.getValue());
                }
            }
        }
    }

    private void writeStackedTemplate(File folder, String key, String guid, String fontGuid) throws Exception {
        folder.mkdirs();
        String name = key + "_tp_tp_" + guid;
        // Both photo items use mask.png, and their frames split the 600 by 800 canvas into a top
        // half and a bottom half.
        JSONArray photos = new JSONArray();
        for (String frame : new String[]{"0,0,600,400", "0,400,600,400"}) {
            photos.put(new JSONObject().put("Filter", "").put("WithShape", "mask.png").put("ItemType", "photo")
                    .put("DataType", "").put("Frame", frame).put("IsHorFlip", "0").put("IsVerFlip", "0").put("IsSuspension", 0));
        }
        JSONObject data = new JSONObject().put("GroupName", "all").put("LayoutType", "fixed").put("Name", key)
                .put("Width", "600").put("Height", "800").put("PhotoCount", "2").put("Background", "ffffff")
                .put("Items", photos);
        JSONArray fonts = new JSONArray().put(new JSONObject().put("guid", fontGuid).put("url", "").put("key", "F"));
        // FO-SANS gets one font; any other guid adds a second font with the suffix -2, for example
        // FO-MISSING-2.
        if (!"FO-SANS".equals(fontGuid)) {
            // a second font the store has no address for either
            fonts.put(new JSONObject().put("guid", fontGuid + "-2").put("url", "").put("key", "F2"));
        }
        // P2's mask from the built-in asset serves both as S3's mask and as its icon image.
        byte[] mask = readZip(app.getAssets().open(PGPosterAPI.POSTER_ASSET)).get("P2_tp_tp_TP-P2/mask.png");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")))) {
            out.putNextEntry(new ZipEntry(name + "/index.json"));
            // The index has the shape of a built-in item: type and subtype tp, key, guid, fonts,
            // no effects and one data block.
            out.write(new JSONObject().put("t", "tp").put("subt", "tp").put("key", key).put("guid", guid)
                    .put("fonts", fonts).put("effects", new JSONArray())
                    .put("data", new JSONArray().put(data)).toString().getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry(name + "/mask.png"));
            out.write(mask);
            out.putNextEntry(new ZipEntry(name + "/" + key + "-icon0.jpg"));
            out.write(mask);
        }
    }

    /**
     * Reads every entry into memory, keyed by its name. Each entry is read to its end before the
     * next one, and a later entry with the same name replaces the earlier one.
     */
    private static Map<String, byte[]> readZip(InputStream in) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = zip.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                entries.put(entry.getName(), bytes.toByteArray());
            }
        }
        return entries;
    }

    // ---- the app's way in: Home's poster button, the poster photo picker with two photos, "next" ----

    private JigsawEditTableView openPosterEditor() throws Exception {
        // Two photos by default, one per entry of COLORS.
        return openPosterEditor(COLORS.length);
    }

    private JigsawEditTableView openPosterEditor(int photos) throws Exception {
        controller = Robolectric.buildActivity(PosterActivity.class,
                new Intent(app, PosterActivity.class).putExtra("process_key", PosterActivity.ProcessKey.pack(0, 0))).setup();
        PosterActivity poster = controller.get();
        idle();
        // the gallery's photos: files, whose large bitmaps the cache loads from them
        for (int i = 0; i < photos; i++) {
            // Each photo is a real 160 by 120 PNG in the cache dir, filled with COLORS[i], so i
            // must stay below COLORS.length.
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                solid(160, 120, COLORS[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.fromFile(file);
            // The photo goes into the selected-image cache with a small bitmap, then the large
            // bitmap that the cache loads from the file is awaited.
            ImageCacheManager.getInstance().addData(new UriData(uri, solid(160, 120, COLORS[i])));
            await("the large bitmap", () -> ImageCacheManager.getInstance().getLarge(uri) != null);
        }
        idle();
        // Next takes the selected photos into the poster editor, whose table is returned so the
        // caller can await a poster on it.
        poster.findViewById(R.id.poster_indicator_next).performClick();
        idle();
        JigsawEditTableView table = poster.findViewById(R.id.free_edit_table);
        assertNotNull("the poster editor's table", table);
        return table;
    }
}
