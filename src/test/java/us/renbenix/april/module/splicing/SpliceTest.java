/*
 * Drives the long-image flow end to end under Robolectric, with native graphics so captured and
 * saved pixels are really drawn. setUp writes three two-colour PNG photos to the cache directory,
 * registers them in order with quarter-size thumbnails in ImageCacheManager, and attaches a
 * StackNavigator whose tag is a fresh PGEditCoreAPI. Tests go through openPrepare, which waits for
 * SpliceDataCache before pushing SplicePrepareFragment, and most then call next, which waits for
 * every large bitmap before clicking into the editor. Between steps idle advances the paused main
 * looper so posted work runs. Checks read back pixels, frame layouts, ImageCacheManager order,
 * JigsawData, marks or dialogs.
 */
package us.renbenix.april.module.splicing;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import us.renbenix.april.AppTestSupport;
import us.renbenix.april.AppTestSupport.HostActivity;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.NoOpImageLoadCallback;
import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.BigBitmapLoopImpl;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.mark.EditPrefs;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.edit.page.EditPage;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.edit.view.PosterReEditModuleView;
import us.renbenix.april.module.edit.view.SplicePrepareFragment;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawSplicePrepareFrameImageView;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.share.ShareFragment;
import us.renbenix.april.module.share.ShareRecordManager;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.RecommendMenuLayout;
import us.renbenix.april.module.view.menu.SpliceTextMenuLayout;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.await;

/**
 * The long image: three picked photos (4:3, 3:4, square; each a left and a right half of its own colours) in the
 * prepare page, then in the long image editor with its styles, water overlays and exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpliceTest {

    /** the photos' sizes: 4:3, 3:4, square */
    private static final int[][] SIZES = {{160, 120}, {120, 160}, {160, 160}};
    /**
     * Indexed by photo number, like SIZES; each photo's two halves have different colours, so one
     * sampled pixel tells both the photo and which half is showing.
     */
    private static final int[] LEFT = {Color.RED, Color.GREEN, Color.BLUE};
    private static final int[] RIGHT = {Color.YELLOW, Color.MAGENTA, Color.CYAN};
    private HostActivity activity;
    private Application app;
    private StackNavigator navigator;
    /**
     * Uris in creation order (photo 0, 1, 2), which is also the first order in ImageCacheManager;
     * tests compare the store's order against positions in this list.
     */
    private final List<Uri> uris = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() runs the activity through create, start and resume, so activity.root exists when
        // the navigator is attached to it below.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = activity.getApplication();
        ScreenUtil.getInstance().init(app);
        RtlCompat.init(app);
        x.Ext.init(app);
        GlideLoader.getInstance().init(app);
        ThumbnailCache.getInstance().init(app);
        // Resource caches are cleared before the font, filter, poster and store APIs are
        // initialised again for this test.
        ResourceTestState.forgetCaches();
        PGFontAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PGPosterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        // get() blocks setUp until the inner resources are installed on the other thread, and the
        // install's boolean result must be true.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> PGFontAPI.getInstance().installInnerRes()).get());
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> PGFilterAPI.getInstance().installInnerRes()).get());
        AppDataInstaller.getInstance().setContext(app);
        assertTrue(AppDataInstaller.getInstance().copyDatabases());
        // Emptied before refresh so that no entries from an earlier test stay in the store.
        ImageCacheManager.getInstance().reset();
        ShareRecordManager.getInstance().setRecord(null);
        RatingManager.getInstance().init(app);
        List<UriBitmapEntry> entries = new ArrayList<>();
        uris.clear();
        for (int i = 0; i < 3; i++) {
            // the picked photos are files: the selected-photo store reloads them from their uri
            Bitmap photo = halves(SIZES[i][0], SIZES[i][1], i);
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
            // The thumbnail has a quarter of each side, e.g. 40x30 for the 160x120 photo, and the
            // same halves, so small and large bitmaps show the same colours.
            entries.add(new UriBitmapEntry(uri, halves(SIZES[i][0] / 4, SIZES[i][1] / 4, i), photo));
        }
        // The entries' order becomes the strip order, which the reorder and delete tests check
        // against uris.
        ImageCacheManager.getInstance().refresh(entries);
        navigator = new StackNavigator();
        navigator.attach(activity, activity.root);
        // as BaseEditFragment: the edit SDK is the navigator's tag
        PGEditCoreAPI editCoreApi = new PGEditCoreAPI(app);
        editCoreApi.onCreate(null);
        // Set after attach, so pages pushed later can read the edit SDK from the navigator.
        navigator.setTag(editCoreApi);
    }

    @After
    public void tearDown() {
        // Leaves the store empty for the next test.
        ImageCacheManager.getInstance().reset();
    }

    /** photo i: its left half LEFT[i], its right half RIGHT[i] */
    private static Bitmap halves(int w, int h, int i) {
        // Every pixel starts as the right colour; the rectangle then covers columns below w/2,
        // e.g. columns 0 to 79 of a 160-wide photo.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RIGHT[i]);
        new Canvas(bitmap).drawRect(0, 0, w / 2f, h, paint(LEFT[i]));
        return bitmap;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** the selected-photo store has the large bitmap of every photo */
    private static boolean largeLoaded() {
        // An empty store counts as loaded, since the loop then never returns false.
        for (Uri uri : ImageCacheManager.getInstance().getUris()) {
            if (ImageCacheManager.getInstance().getLarge(uri) == null) {
                return false;
            }
        }
        return true;
    }

    private void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task and animation frame that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** a tap (down, up) at the middle of the view */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are local to the view, so it must already be laid out; with width and height
        // 0 the tap lands at (0, 0).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Both events share the down time t; the up comes 50 ms later, with no move between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** press the view, move it by dy, release it */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Pressed at (5, 5) inside the handle, moved straight down by dy, and released at the
        // moved point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 5 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5 + dy, 0));
    }

    private JigsawSplicePrepareFrameImageView frame(SplicePrepareFragment prepare, int index) {
        // Child index is the current strip position, so after a reorder or delete it no longer
        // matches the photo's first index.
        ViewGroup container = prepare.getView().findViewById(R.id.splice_prepare_container);
        return (JigsawSplicePrepareFrameImageView) container.getChildAt(index);
    }

    /** Home's splice button loads the splice data; then the prepare page for the picked photos */
    private SplicePrepareFragment openPrepare() throws Exception {
        SpliceDataCache.getInstance().load(app);
        // The prepare page is opened only after both the water list and the recommend list are
        // non-null.
        await(20000, () -> SpliceDataCache.getInstance().getWaterList() != null && SpliceDataCache.getInstance().getSpliceRecommends() != null);
        SplicePrepareFragment prepare = new SplicePrepareFragment();
        navigator.push(prepare, null);
        idle(1000);
        return prepare;
    }

    /** "Next": the long image editor, whose long image is returned */
    private JigsawTouchTableView next(SplicePrepareFragment prepare) throws Exception {
        // Next is clicked only once every photo's large bitmap is in the store.
        await(20000, SpliceTest::largeLoaded);
        prepare.getView().findViewById(R.id.splice_prepare_next).performClick();
        idle(1000);
        assertTrue(navigator.getTopPage() instanceof PosterReEditModuleView);
        JigsawEditTableView table = navigator.getTopPage().getView().findViewById(R.id.free_edit_table);
        // The editor holds a JigsawEditTableView; the touch table inside it is the long image that
        // the tests measure and sample.
        return table.getJigsawTouchTableView();
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        // x and y are fractions of the last pixel index, e.g. x 0.25 on a 160-wide bitmap gives
        // round(0.25 * 159) = 40, well inside the left half.
        return bitmap.getPixel(Math.round(x * (bitmap.getWidth() - 1)), Math.round(y * (bitmap.getHeight() - 1)));
    }

    @Test
    public void photosReorderedRotatedAndMirroredInPrepareComeOutSoInTheLongImage() throws Exception {
        SplicePrepareFragment prepare = openPrepare();
        // the first photo dragged by its handle below the second
        drag(frame(prepare, 0).findViewById(R.id.splice_prepare_order_item), 200);
        idle(1000);
        // Dragging photo 0's handle down 200 pixels puts it after photo 1, giving the order 1, 0,
        // 2.
        assertEquals(List.of(uris.get(1), uris.get(0), uris.get(2)), ImageCacheManager.getInstance().getUris());
        // the last one tapped and turned a quarter
        tap(frame(prepare, 2).getJigsawImageView());
        idle(1000);
        prepare.getView().findViewById(R.id.rotation).performClick();
        idle(1000);
        // the new first one mirrored
        tap(frame(prepare, 0).getJigsawImageView());
        idle(1000);
        prepare.getView().findViewById(R.id.mirror).performClick();
        idle(1000);

        JigsawTouchTableView longImage = next(prepare);

        // The whole long image is captured once; each frame's bounds are relative to the long
        // image, so they cut its cell straight out of the capture.
        Bitmap bitmap = LayoutParamsFactory.captureView(longImage);
        List<View> frames = photoViews(longImage);
        assertEquals(3, frames.size());
        // Maps strip position to original photo index, following the drag above.
        int[] order = {1, 0, 2};
        for (int i = 0; i < 3; i++) {
            View frame = frames.get(i);
            Bitmap cell = Bitmap.createBitmap(bitmap, frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight());
            int photo = order[i];
            // Position 0 is the mirrored photo 1 and position 2 is the rotated square photo 2;
            // position 1 was left as taken.
            if (i == 0) {
                // mirrored: right half, left half
                assertEquals(RIGHT[photo], pixel(cell, 0.25f, 0.5f));
                assertEquals(LEFT[photo], pixel(cell, 0.75f, 0.5f));
            } else if (i == 1) {
                // as taken: left half, right half
                assertEquals(LEFT[photo], pixel(cell, 0.25f, 0.5f));
                assertEquals(RIGHT[photo], pixel(cell, 0.75f, 0.5f));
            } else {
                // turned clockwise: the left half on top, the right half below
                assertEquals(LEFT[photo], pixel(cell, 0.25f, 0.25f));
                assertEquals(LEFT[photo], pixel(cell, 0.75f, 0.25f));
                assertEquals(RIGHT[photo], pixel(cell, 0.25f, 0.75f));
                assertEquals(RIGHT[photo], pixel(cell, 0.75f, 0.75f));
            }
        }
    }

    /** the photo views of the long image, top to bottom */
    private static List<View> photoViews(JigsawTouchTableView longImage) {
        List<View> frames = new ArrayList<>();
        for (int i = 0; i < longImage.getChildCount(); i++) {
            if (longImage.getChildAt(i) instanceof JigsawSpliceFrameImageView) {
                frames.add(longImage.getChildAt(i));
            }
        }
        return frames;
    }

    @Test
    public void theLongImageIsAsHighAsItsPhotosScaledToItsWidthAndIsSavedSo() throws Exception {
        JigsawTouchTableView longImage = next(openPrepare());

        // Every frame is as wide as the long image and as high as its photo's aspect scaled to
        // that width, e.g. 160x120 gives 0.75 * width.
        int width = longImage.getWidth();
        int top = 0;
        List<View> frames = photoViews(longImage);
        for (int i = 0; i < 3; i++) {
            View frame = frames.get(i);
            assertEquals(width, frame.getWidth());
            // A tolerance of one pixel allows each frame's height to be rounded.
            assertEquals(top, frame.getTop(), 1);
            assertEquals(width * SIZES[i][1] / (float) SIZES[i][0], frame.getHeight(), 1);
            top += frame.getHeight();
        }
        // Exact: frames follow each other with no gap, so their summed heights fill the long
        // image.
        assertEquals(top, longImage.getHeight());
        // 0.75 + 1.333 + 1, about 3.083 widths; at 1080 wide that is 810 + 1440 + 1080 = 3330
        // pixels.
        float heightPerWidth = 120 / 160f + 160 / 120f + 1;
        assertEquals(width * heightPerWidth, longImage.getHeight(), 1);

        // save: the share page writes the long image at the output width
        Toolbar toolbar = navigator.getTopPage().getView().findViewById(R.id.edit_toolbar);
        // The toolbar's first menu item starts the save and opens the share page.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(navigator.getTopPage() instanceof ShareFragment);
        // The share record is written later than the click, so the test waits for it before
        // decoding the saved file.
        await(20000, () -> ShareRecordManager.getInstance().getRecord() != null);
        Bitmap saved = BitmapFactory.decodeFile(ShareRecordManager.getInstance().getRecord().path);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080 * heightPerWidth, saved.getHeight(), 2);
        float y = 0;
        for (int i = 0; i < 3; i++) {
            // Each cell centre is the running top plus half the cell, e.g. 405, 1530 and 2790; x
            // 270 and 810 sit at a quarter and three quarters of the width, inside each half.
            float cellHeight = 1080 * SIZES[i][1] / (float) SIZES[i][0];
            assertColorNear(LEFT[i], saved.getPixel(270, Math.round(y + cellHeight / 2)));
            assertColorNear(RIGHT[i], saved.getPixel(810, Math.round(y + cellHeight / 2)));
            y += cellHeight;
        }
    }

    /**
     * Only red, green and blue are compared, each within 8; alpha is ignored, and the message
     * shows both colours in hex.
     */
    private static void assertColorNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 8);
        assertEquals(message, Color.green(expected), Color.green(actual), 8);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void aDeletedPhotoLeavesTheStripAndTheLongImage() throws Exception {
        // The permission is granted before the gallery grid is opened; the inserted image is
        // 160x90, a 16:9 photo.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String widePath = AppTestSupport.insertImage(app, "DCIM/Camera/", "wide", System.currentTimeMillis(), 160, 90, Color.BLUE);
        SplicePrepareFragment prepare = openPrepare();
        frame(prepare, 1).findViewById(R.id.splice_prepare_delete_item).performClick();
        idle(2000);
        // Deleting the 3:4 photo at position 1 leaves photos 0 and 2, so the square photo moves to
        // position 1.
        assertEquals(List.of(uris.get(0), uris.get(2)), ImageCacheManager.getInstance().getUris());
        ViewGroup container = prepare.getView().findViewById(R.id.splice_prepare_container);
        assertEquals(2, container.getChildCount());

        // the square one, now below the 4:3 one, replaced by a 16:9 photo: its frame keeps its square cell
        tap(frame(prepare, 1).getJigsawImageView());
        idle(1000);
        prepare.getView().findViewById(R.id.replace).performClick();
        idle(1000);
        // the panel was measured before its first opening: the strip shrinks into its mask
        assertTrue(prepare.getView().findViewById(R.id.splice_prepare_scrollview).getScaleX() > 0);
        View panel = prepare.getView().findViewById(R.id.splice_prepare_replace_layout);
        RecyclerView grid = panel.findViewById(R.id.gallery_album);
        // The key pairs the inserted file's url with the small Glide size; waiting for its
        // thumbnail means the grid has loaded the inserted image before position 1 is clicked.
        CacheKey thumbnail = new CacheKey(Uri.parse(FileUrls.toFileUrl(widePath)), GlideDefaults.smallSize);
        await("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2
                && ThumbnailCache.getInstance().getBitmap(thumbnail) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1000);
        panel.findViewById(R.id.edit_replace_toolbar).findViewById(R.id.replace_confirm).performClick();
        idle(1000);
        View replaced = frame(prepare, 1).getJigsawImageView();
        // Width and height of the replaced image view stay equal, within one pixel, although the
        // new photo is 16:9.
        assertEquals(replaced.getLayoutParams().width, replaced.getLayoutParams().height, 1);

        JigsawTouchTableView longImage = next(prepare);
        assertEquals(2, photoViews(longImage).size());
        // Only the 4:3 and square cells remain: 0.75 + 1 widths.
        assertEquals(longImage.getWidth() * (120 / 160f + 1), longImage.getHeight(), 1);
    }

    @Test
    public void aSecondPickConfirmedBeforeItsLoadIsTheOneReplacedIn() throws Exception {
        // Two inserted 120x120 photos, dark grey and white, with times 1 and 2, serve as the first
        // and the second pick.
        Uri x = Uri.parse(FileUrls.toFileUrl(AppTestSupport.insertImage(app, "DCIM/Camera/", "x", 1, 120, 120, Color.DKGRAY)));
        Uri y = Uri.parse(FileUrls.toFileUrl(AppTestSupport.insertImage(app, "DCIM/Camera/", "y", 2, 120, 120, Color.WHITE)));
        SplicePrepareFragment prepare = openPrepare();
        tap(frame(prepare, 1).getJigsawImageView());
        idle(1000);
        prepare.getView().findViewById(R.id.replace).performClick();
        idle(1000);
        ReplaceLayout panel = prepare.getView().findViewById(R.id.splice_prepare_replace_layout);
        // The panel's replace callback is called directly: photo 1 is first replaced by x with a
        // dark grey preview.
        panel.onReplaced(uris.get(1), x, AppTestSupport.solid(30, 30, Color.DKGRAY));
        // the same load as the pick's lands after it
        boolean[] landed = {false};
        // Loads x at the thumbnail size, as the pick did, and waits until that load has delivered
        // its bitmap.
        ImageSize size = new ImageSize(BigBitmapLoopImpl.thumbSize, BigBitmapLoopImpl.thumbSize);
        GlideLoader.getInstance().loadImage(x, size, new NoOpImageLoadCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                landed[0] = true;
            }
        });
        await(20000, () -> landed[0]);
        // The second pick replaces x with y, and only then is the replacement confirmed.
        panel.onReplaced(x, y, AppTestSupport.solid(30, 30, Color.WHITE));
        panel.findViewById(R.id.edit_replace_toolbar).findViewById(R.id.replace_confirm).performClick();
        idle(1000);
        // the strip shows the second pick, as does the selected-photo store's thumbnail of it
        assertColorNear(Color.WHITE, pixel(((JigsawSpliceFrameImageView) frame(prepare, 1).getJigsawImageView()).getBitmap(), 0.5f, 0.5f));
        assertColorNear(Color.WHITE, pixel(ImageCacheManager.getInstance().getSmall(y), 0.5f, 0.5f));
    }

    @Test
    public void deletingTheLastPhotoLeavesThePrepare() throws Exception {
        SplicePrepareFragment prepare = openPrepare();
        // Each round deletes the strip's first photo; the prepare page must still be on top before
        // each delete, including the last.
        for (int left = 3; left > 0; left--) {
            assertSame(prepare, navigator.getTopPage());
            frame(prepare, 0).findViewById(R.id.splice_prepare_delete_item).performClick();
            idle(2000);
        }
        assertEquals(app.getString(R.string.splice_prepare_delete_all), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), ImageCacheManager.getInstance().getUris());
        // After the last delete the navigator holds no page at all.
        assertEquals(0, navigator.getPageCount());
    }

    @Test
    public void withTheSquareRatioEveryPhotoIsAsHighAsWide() throws Exception {
        SplicePrepareFragment prepare = openPrepare();
        prepare.getView().findViewById(R.id.ratio_1_1).performClick();
        idle(1000);

        JigsawTouchTableView longImage = next(prepare);

        int width = longImage.getWidth();
        for (View frame : photoViews(longImage)) {
            // A one-pixel tolerance for each frame; the total below allows 2 for the three rounded
            // heights.
            assertEquals(width, frame.getHeight(), 1);
        }
        assertEquals(3 * width, longImage.getHeight(), 2);
    }

    /** the editor's own menu handling, for a menu item of its layout */
    private void clickMenu(int id) throws Exception {
        // Reads EditModuleView's private delegate field from the top page and casts it to
        // EditPage; renaming or retyping that field breaks this helper.
        Field field = EditModuleView.class.getDeclaredField("delegate");
        field.setAccessible(true);
        EditPage page = (EditPage) field.get(navigator.getTopPage());
        // Clicks are passed as the menu's view found by id in the editor's layout.
        page.onMenuClick(navigator.getTopPage().getView().findViewById(id));
        idle(1000);
    }

    /** the water menu's entry for the given water (0: none) */
    private View waterItem(int position) {
        return menuItem(SpliceTextMenuLayout.class, position);
    }

    private View menuItem(Class<?> menu, int position) {
        RecyclerView list = findRecycler(navigator.getTopPage().getView().findViewById(R.id.bottom_menu_layout), menu);
        // An exact 2000x200 measure and layout lets the RecyclerView bind its rows, so the view
        // holder at the position exists; an unbound position returns null and the itemView call
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView findRecycler(View view, Class<?> menu) {
        // Depth first: the first view of the menu class wins, and its recycler_view child is
        // returned even if null; no match anywhere gives null.
        if (menu.isInstance(view)) {
            return view.findViewById(R.id.recycler_view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i), menu);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(JigsawTouchTableView longImage) {
        List<String> texts = new ArrayList<>();
        for (BaseMark mark : longImage.getWaterMarkView().getWaterMark().getItems()) {
            // Every mark is cast to TextWatermark, so any other mark type would throw here.
            texts.add(((TextWatermark) mark).getText());
        }
        return texts;
    }

    private static List<String> icons(JigsawTouchTableView longImage) {
        List<String> icons = new ArrayList<>();
        for (JigsawData.JigsawItemData item : longImage.getJigsawData().getJigsawItemDataList()) {
            // Only poster icon items count; photo items are skipped.
            if (item instanceof PosterIconItemData) {
                icons.add(((PosterIconItemData) item).getIcon());
            }
        }
        return icons;
    }

    @Test
    public void aWaterOverlayAddsItsTextAndIcons() throws Exception {
        JigsawTouchTableView longImage = next(openPrepare());
        assertEquals(List.of(), texts(longImage));
        clickMenu(R.id.splice_text);

        waterItem(1).performClick();
        idle(1000);
        // The long image is fetched again after the first pick, and the later checks use this
        // instance.
        longImage = ((JigsawEditTableView) navigator.getTopPage().getView().findViewById(R.id.free_edit_table)).getJigsawTouchTableView();
        assertEquals(List.of("Hello April"), texts(longImage));
        assertEquals(List.of(), icons(longImage));

        // another water takes the place of the first
        waterItem(2).performClick();
        idle(1000);
        assertEquals(List.of("Trip 2026"), texts(longImage));
        assertEquals(List.of("file:///android_asset/spliceWater/w_trip/icon.png"), icons(longImage));

        // "none" takes it off
        waterItem(0).performClick();
        idle(1000);
        assertEquals(List.of(), texts(longImage));
        assertEquals(List.of(), icons(longImage));
    }

    @Test
    public void aRecommendedStyleSetsFilterBordersAndBackground() throws Exception {
        JigsawTouchTableView longImage = next(openPrepare());

        // the style menu is open from the start
        menuItem(RecommendMenuLayout.class, 2).performClick();
        idle(1000);
        longImage = ((JigsawEditTableView) navigator.getTopPage().getView().findViewById(R.id.free_edit_table)).getJigsawTouchTableView();
        JigsawData data = longImage.getJigsawData();
        // The background must be a solid colour; the cast fails for any other background kind.
        assertEquals(0xff222222, ((JigsawData.SolidBgColor) data.getBgColor()).color);
        assertEquals(0.1f, data.getEdgeRate(), 0.001f);
        assertEquals(0f, data.getInSideRate(), 0.001f);
        // Every item is cast to PhotoItemData, so the long image here holds only photo items.
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            assertEquals("April_B01", ((PhotoItemData) item).getFilter());
            assertEquals(100, ((PhotoItemData) item).getOpacity());
        }

        menuItem(RecommendMenuLayout.class, 1).performClick();
        idle(1000);
        data = longImage.getJigsawData();
        assertEquals(Color.WHITE, ((JigsawData.SolidBgColor) data.getBgColor()).color);
        assertEquals(0.3f, data.getEdgeRate(), 0.001f);
        assertEquals(0.2f, data.getInSideRate(), 0.001f);
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            assertEquals("April_A01", ((PhotoItemData) item).getFilter());
            assertEquals(80, ((PhotoItemData) item).getOpacity());
        }
    }

    @Test
    public void theExitDialogRemembersDontAskAgain() throws Exception {
        SplicePrepareFragment prepare = openPrepare();
        next(prepare);
        BasePage editor = navigator.getTopPage();

        // back asks; "stay" keeps the editor
        assertTrue(navigator.onBackPressed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fl_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertSame(editor, navigator.getTopPage());

        // asks again; "don't ask again" ticked twice is off again
        assertTrue(navigator.onBackPressed());
        dialog = ShadowDialog.getLatestDialog();
        // Ticking twice turns the option off again, so the cancel below does not store it.
        dialog.findViewById(R.id.fl_disable).performClick();
        dialog.findViewById(R.id.fl_disable).performClick();
        dialog.findViewById(R.id.fl_cancel).performClick();
        idle(100);
        assertTrue(navigator.onBackPressed());
        dialog = ShadowDialog.getLatestDialog();
        // Three dialogs so far: one for each back press, the third shown because the double tick
        // left the option off.
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        // ticked once, then "stay": the next back leaves without asking
        dialog.findViewById(R.id.fl_disable).performClick();
        dialog.findViewById(R.id.fl_cancel).performClick();
        idle(100);
        assertSame(editor, navigator.getTopPage());
        assertTrue(navigator.onBackPressed());
        idle(1000);
        // Still three: the last back press leaves the editor without a new dialog and returns to
        // the prepare page.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertSame(prepare, navigator.getTopPage());
        assertTrue(EditPrefs.isSpliceBackNoticeDisabled(app));
    }
}
