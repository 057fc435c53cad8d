/*
 * Exercises the collage, poster and splice photo pickers. Each test fills the shadow media store's
 * camera folder with small coloured photos, starts a blank home activity, lets ActivityNavigator
 * start a picker from it, and then starts the recorded intent. It taps gallery cells and toolbar
 * buttons, and checks the selected-image cache, the host's page stack read through reflection, and
 * the pages opened next. setUp runs the start-up initialisation that the plain Application in
 * @Config leaves out, and tearDown destroys every activity started and clears the shared caches.
 * One test drives PosterPagerAdapter directly with a cache put event.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.renbenix.april.AppTestSupport;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.install.InstallManager;
import us.renbenix.april.module.BaseEditFragment;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.edit.view.PosterEditModuleView;
import us.renbenix.april.module.edit.view.SplicePrepareFragment;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.adapter.PosterPagerAdapter;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewProducer;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.april.module.preview.view.FixedLimitPosterPreviewFragment;
import us.renbenix.april.module.preview.view.FreePreviewFragment;
import us.renbenix.april.module.preview.view.PosterPreviewFragment;
import us.renbenix.april.startup.ActivityNavigator;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.poster.PGPosterAPI;

/**
 * The three photo pickers, each started the way ActivityNavigator starts it (from Home or from another
 * app's request), over photos the test gives the host's media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {
    /**
     * Folder under external storage where insertImages puts the photos.
     */
    private static final String CAMERA = "DCIM/Camera/";

    private Application app;
    /**
     * Activities started here: pickers at the front and home activities at the back, so tearDown
     * destroys each picker before the screen that started it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted, and its public directory is pointed at the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // what the app's start-up does for these screens
        ScreenUtil.getInstance().init(app);
        RtlCompat.init(app);
        x.Ext.init(app);
        GlideLoader.getInstance().init(app);
        ThumbnailCache.getInstance().init(app);
        InstallManager.getInstance().init(app);
        // MainActivity: the template DB, then the collage templates
        assertTrue(AppDataInstaller.getInstance().copyDatabases());
        LayoutDataMaker.getInstance().loadDb();
        ImageCacheManager.getInstance().reset();
        // Robolectric keeps the app's singletons between tests: no earlier picker may still listen
        AppTestSupport.forgetAppState();
        // The preview producer starts every test from the default template layout type.
        PreviewProducer.setLayoutType(LayoutDataMaker.LayoutType.defaultTemplate());
    }

    @After
    public void tearDown() {
        // Destroys in the order of started: pickers first, then home screens.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        ImageCacheManager.getInstance().reset();
        IntentManager.clearInstance();
        PreviewBitmapCache.clearCache();
    }

    // ---- job 1: the collage picker ----

    @Test
    public void collagePickerKeepsNinePhotosAndATemplateOpensTheEditorWithThem() throws Exception {
        // Ten photos, newest first in the returned list, matching the gallery's order.
        List<String> photos = insertImages(10);
        grantStorage();
        Activity home = home();
        ActivityNavigator.startLayoutPicker(home);
        LayoutActivity activity = start(LayoutActivity.class, shadowOf(home).getNextStartedActivity());
        FreePreviewFragment picker = (FreePreviewFragment) topPage(activity);

        // the gallery shows the photos, newest first, after the camera cell
        RecyclerView album = activity.findViewById(R.id.gallery_album);
        // 11 cells: the camera cell at position 0 and the ten photos.
        await(() -> album.getAdapter().getItemCount() == 11);
        // A tap only selects a photo once the cell's thumbnail is in ThumbnailCache.
        awaitThumbnails(photos);

        // ten taps: the picker keeps nine, the oldest choice makes room for the tenth
        for (int i = 1; i <= 10; i++) {
            tap(album, i);
        }
        List<Uri> chosen = ImageCacheManager.getInstance().getUris();
        // After ten taps the first choice, photos.get(0), is gone, and the other nine stay in tap
        // order.
        assertEquals(uris(photos.subList(1, 10)), chosen);

        // the 1:1 ratio's templates for nine photos fill the live strip; tapping one opens the collage editor with it
        activity.findViewById(R.id.preview_indicator_1_1).performClick();
        RecyclerView live = activity.findViewById(R.id.preview_recycler_live);
        await(() -> live.getAdapter().getItemCount() > 0);
        PreviewLiveAdapter templates = (PreviewLiveAdapter) live.getAdapter();
        // The last template is taken as the nine-photo one, and its width over height must be 1
        // within 0.01.
        int nine = templates.getItemCount() - 1;
        assertEquals(1.0f, templates.getPreviewData(nine).getWidth() / templates.getPreviewData(nine).getHeight(), 0.01f);
        JigsawData template = templates.getPreviewData(nine);
        tap(live, nine);
        BasePage editor = topPage(activity);
        assertTrue(editor instanceof EditModuleView);
        // The editor is pushed onto the picker's own navigator, not onto a new one.
        assertSame(picker.getNavigator(), editor.getNavigator());
        // The picker hands the editor a PreviewState2 under key_free_preview_to_edit, carrying the
        // template index and its data.
        PreviewState2 state = (PreviewState2) editor.getParams().get("key_free_preview_to_edit");
        assertEquals(nine, state.getIndex());
        assertEquals(template.getName(), state.getJigsawData().getName());
        List<Uri> placed = new ArrayList<>();
        for (JigsawData.JigsawItemData item : state.getJigsawData().getJigsawItemDataList()) {
            placed.add(((PhotoItemData) item).getUri());
        }
        assertEquals(9, placed.size());
        // Nine photo items, which together hold every chosen uri.
        assertTrue(placed.containsAll(chosen));
    }

    @Test
    public void theStoragePermissionIsAskedBeforeTheGalleryShowsThePhotos() throws Exception {
        insertImages(2);
        Activity home = home();
        ActivityNavigator.startLayoutPicker(home);
        LayoutActivity activity = start(LayoutActivity.class, shadowOf(home).getNextStartedActivity());

        // The picker asked for storage on start, and READ_EXTERNAL_STORAGE must be among the
        // permissions asked.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        RecyclerView album = activity.findViewById(R.id.gallery_album);
        // Without the grant, 300 ms later the gallery holds only the camera cell.
        idleFor(300);
        assertEquals(1, album.getAdapter().getItemCount());

        grantStorage();
        // The result is delivered by hand, with one GRANTED value for each of the two permissions
        // asked.
        activity.onRequestPermissionsResult(110, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With storage granted, the two photos join the camera cell.
        await(() -> album.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theCollageToolbarClearsThePhotosAndLeavingEmptiesTheStore() throws Exception {
        List<String> photos = insertImages(2);
        grantStorage();
        Activity home = home();
        ActivityNavigator.startLayoutPicker(home);
        LayoutActivity activity = start(LayoutActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView album = activity.findViewById(R.id.gallery_album);
        await(() -> album.getAdapter().getItemCount() == 3);
        awaitThumbnails(photos);
        tap(album, 1);
        tap(album, 2);
        // Both photos are selected, newest first.
        assertEquals(uris(photos), ImageCacheManager.getInstance().getUris());

        // with photos chosen the navigation icon takes them all out and the picker stays
        clickNavigation(activity.findViewById(R.id.preview_toolbar));
        assertTrue(ImageCacheManager.getInstance().getUris().isEmpty());
        assertFalse(activity.isFinishing());

        // back leaves the picker, and leaving empties the selected-photo store
        tap(album, 1);
        assertEquals(1, ImageCacheManager.getInstance().getUris().size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The picker is the entry at index 0. Removing it keeps tearDown from destroying it a
        // second time, and its destruction is what empties the store.
        started.remove(0).pause().stop().destroy();
        assertTrue(ImageCacheManager.getInstance().getUris().isEmpty());
    }

    // ---- job 2: the poster picker ----

    @Test
    public void posterPickerRefusesAFifthPhotoAndNextOpensThePosterEditor() throws Exception {
        // The poster editor needs the built-in fonts, filters and posters.
        installPacks();
        List<String> photos = insertImages(5);
        grantStorage();
        Activity home = home();
        ActivityNavigator.startPoster(home, PosterActivity.ProcessKey.pack(0, 0));
        PosterActivity activity = start(PosterActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(topPage(activity) instanceof PosterPreviewFragment);

        RecyclerView album = activity.findViewById(R.id.gallery_album);
        // Six cells: the camera cell and five photos.
        await(() -> album.getAdapter().getItemCount() == 6);
        awaitThumbnails(photos);
        for (int i = 1; i <= 5; i++) {
            tap(album, i);
        }
        // Unlike the collage picker, this picker refuses the fifth tap, so the first four tapped,
        // photos 0 to 3, stay.
        List<Uri> chosen = uris(photos.subList(0, 4));
        assertEquals(chosen, ImageCacheManager.getInstance().getUris());

        // the strip shows the four, and Next opens the poster editor over the picker
        RecyclerView strip = activity.findViewById(R.id.poster_preview_recycler);
        assertEquals(4, strip.getAdapter().getItemCount());
        activity.findViewById(R.id.poster_indicator_next).performClick();
        BasePage editor = topPage(activity);
        assertTrue(editor instanceof PosterEditModuleView);
        // Two pages: the picker stays under the editor.
        assertEquals(2, navigator(activity).getPageCount());
        assertEquals(chosen, ImageCacheManager.getInstance().getUris());
    }

    @Test
    public void thePosterPickersBackArrowWithNoPageBelowLeavesThePosterScreen() throws Exception {
        grantStorage();
        Activity home = home();
        ActivityNavigator.startPoster(home, PosterActivity.ProcessKey.pack(0, 0));
        PosterActivity activity = start(PosterActivity.class, shadowOf(home).getNextStartedActivity());
        clickNavigation(activity.findViewById(R.id.poster_toolbar));
        // No photos or packs are needed: with only the picker on the stack, back pops it, leaving
        // no pages, and finishes the activity.
        assertEquals(0, navigator(activity).getPageCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPosterRequestFromAnotherAppLoadsItsPhotosAndGoesStraightToTheEditor() throws Exception {
        installPacks();
        List<String> photos = insertImages(2);
        grantStorage();
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.nonLocalizedLabel = "Caller";
        // The calling app is installed in the shadow package manager, so the package named in
        // request_package exists there.
        shadowOf(app.getPackageManager()).installPackage(caller);
        Intent request = new Intent(Intent.ACTION_EDIT)
                .putExtra("request_package", "com.example.caller")
                .putExtra("request_action", "action_poster")
                .putExtra("request_data", photos.toArray(new String[0]));
        // IntentManager parses the request before the activity starts.
        IntentManager.getInstance().parseIntent(request);
        Activity home = home();
        ActivityNavigator.startPosterActivity(home, request.getExtras(), 0);
        PosterActivity activity = start(PosterActivity.class, shadowOf(home).getNextStartedActivity());

        // Waits until the top page is no longer the picker.
        await(() -> topPage(activity) instanceof PosterPreviewFragment == false);
        assertTrue(topPage(activity) instanceof PosterEditModuleView);
        // The editor is the only page; no picker remains below it.
        assertEquals(1, navigator(activity).getPageCount());
        assertEquals(uris(photos), ImageCacheManager.getInstance().getUris());
        // The request's photos are in the selected-image cache, together with their small bitmaps.
        assertNotNull(ImageCacheManager.getInstance().getSmall(uris(photos).get(0)));
    }

    @Test
    public void aPosterPagerPageOnlyTakesTheLargeBitmapOfItsOwnPhoto() {
        Uri a = Uri.parse("file:///sdcard/DCIM/Camera/a.png");
        Uri b = Uri.parse("file:///sdcard/DCIM/Camera/b.png");
        PosterPagerAdapter adapter = new PosterPagerAdapter(app);
        adapter.setPreviewSource(new PreviewSelection(0, Arrays.asList(a, b)));
        FrameLayout container = new FrameLayout(app);
        // Two pages are made straight from the adapter, each for one uri of the selection; no
        // activity is needed.
        ImageView pageA = (ImageView) adapter.instantiateItem(container, 0);
        ImageView pageB = (ImageView) adapter.instantiateItem(container, 1);

        Bitmap largeB = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        CacheEvents.PutEvent put = new CacheEvents.PutEvent();
        put.uri = b;
        put.bitmap = largeB;
        ImageCacheManager manager = ImageCacheManager.getInstance();
        // A cache put for b alone, so only page B may show largeB.
        manager.notifyChange(put);

        assertSame(largeB, ((android.graphics.drawable.BitmapDrawable) pageB.getDrawable()).getBitmap());
        // Page A may have no drawable or some other bitmap, but never b's.
        assertTrue(pageA.getDrawable() == null
                || ((android.graphics.drawable.BitmapDrawable) pageA.getDrawable()).getBitmap() != largeB);
    }

    // ---- job 3: the splice picker ----

    @Test
    public void splicePickerRefusesATenthPhotoAndNextOpensSplicePrepare() throws Exception {
        List<String> photos = insertImages(10);
        grantStorage();
        Activity home = home();
        ActivityNavigator.startSplice(home);
        SpliceActivity activity = start(SpliceActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(topPage(activity) instanceof FixedLimitPosterPreviewFragment);

        RecyclerView album = activity.findViewById(R.id.gallery_album);
        await(() -> album.getAdapter().getItemCount() == 11);
        awaitThumbnails(photos);
        for (int i = 1; i <= 10; i++) {
            tap(album, i);
        }
        // The tenth tap is refused, and the first nine tapped stay.
        List<Uri> chosen = uris(photos.subList(0, 9));
        assertEquals(chosen, ImageCacheManager.getInstance().getUris());

        // Next opens SplicePrepareFragment and keeps the same nine photos.
        activity.findViewById(R.id.poster_indicator_next).performClick();
        assertTrue(topPage(activity) instanceof SplicePrepareFragment);
        assertEquals(chosen, ImageCacheManager.getInstance().getUris());
    }

    // ---- helpers ----

    /** the screen that starts the pickers (Home, or MainActivity for another app's request) */
    private Activity home() {
        // A plain Activity, set up and kept at the end of started.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // The recorded intent must target the expected class, so a wrong start fails here rather
        // than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Added at the front so tearDown destroys it before its home activity; the short idle lets
        // its first pages settle.
        started.add(0, controller);
        idleFor(50);
        return controller.get();
    }

    /** the built-in fonts, filters and posters the poster editor opens with, installed as the first start does */
    private static void installPacks() throws Exception {
        // Cached resource state from earlier tests is forgotten before installing.
        ResourceTestState.forgetCaches();
        ExecutorService installer = Executors.newSingleThreadExecutor();
        try {
            // Each install runs in turn on one background thread. get waits for it and rethrows
            // any failure wrapped in ExecutionException, and its boolean result must be true.
            assertTrue(installer.submit(() -> PGFontAPI.getInstance().installInnerRes()).get());
            assertTrue(installer.submit(() -> PGFilterAPI.getInstance().installInnerRes()).get());
            assertTrue(installer.submit(() -> PGPosterAPI.getInstance().installInnerRes()).get());
        } finally {
            // Shutting down in finally ends the thread even when an install fails.
            installer.shutdown();
        }
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static StackNavigator navigator(Activity activity) throws Exception {
        // Reads BaseEditFragment's private editController field, by reflection, from the fragment
        // in main_container.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
        Field field = BaseEditFragment.class.getDeclaredField("editController");
        field.setAccessible(true);
        return (StackNavigator) field.get(fragment);
    }

    private static BasePage topPage(Activity activity) {
        try {
            return navigator(activity).getTopPage();
        } catch (Exception e) {
            // Reflection failures become an AssertionError, so callers, the await conditions among
            // them, declare no checked exception.
            throw new AssertionError(e);
        }
    }

    /** taps the grid or strip cell at the adapter position, scrolling it into view first */
    private static void tap(RecyclerView recycler, int position) {
        // Scrolling and a layout pass give the position a view holder; a missing holder fails the
        // test and names the position.
        recycler.scrollToPosition(position);
        layout(recycler);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell " + position, holder);
        holder.itemView.performClick();
        // 20 ms of idling lets the click's posted work run.
        idleFor(20);
    }

    private static void layout(View view) {
        View root = view.getRootView();
        // Measures the root at exactly its current size, lays it out at its current bounds and
        // idles the main looper, so scrolls and changes take effect without waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickNavigation(android.support.v7.widget.Toolbar toolbar) {
        layout(toolbar);
        // Clicks the first ImageButton child of the toolbar, the navigation button; finding none
        // fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton) {
                child.performClick();
                idleFor(20);
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** the grid puts each thumbnail it loads into ThumbnailCache; a tap needs it there */
    private static void awaitThumbnails(List<String> photos) throws InterruptedException {
        for (Uri uri : uris(photos)) {
            // Keys built the same way as the grid's: the uri with GlideDefaults.smallSize.
            CacheKey key = new CacheKey(uri, GlideDefaults.smallSize);
            await(() -> ThumbnailCache.getInstance().getBitmap(key) != null);
        }
    }

    /** photos in the camera folder, newest last in the returned list's order of taking, returned newest first */
    private List<String> insertImages(int count) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Photo i is named p + i, is given the value 1000 + i and has red (1000 + i) % 256,
            // for example 232 for p0 and 233 for p1. Inserting at index 0 reverses the order, so a
            // count of 3 returns [p2, p1, p0].
            paths.add(0, AppTestSupport.insertImage(app, CAMERA, "p" + i, 1000 + i, 40, 30, Color.rgb((1000 + i) % 256, 90, 160)));
        }
        return paths;
    }

    private static List<Uri> uris(List<String> paths) {
        List<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // File uris in the same form as the selected-image cache's, so the two lists can be
            // compared.
            uris.add(Uri.parse(FileUrls.toFileUrl(path)));
        }
        return uris;
    }

    private static void idleFor(long millis) {
        // Idles the main looper and sleeps 5 ms in turns until the wall-clock deadline, giving
        // background threads time to post their results; an interrupt ends the wait early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
