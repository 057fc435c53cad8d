/*
 * Robolectric tests for the share page, run on a bare host activity with native graphics so saved
 * pictures have real pixels. Helpers build a two-photo collage (red left half, blue right half) on
 * a real table view, push ShareFragment through a StackNavigator, and run the main looper until
 * the page reports a shared copy. The tests then check the saved JPEG's size and pixels, its
 * MediaStore row, the copy scaled to the chosen quality, the send intent, and the rating dialog.
 * setUp resets every singleton the page touches so no test sees state from an earlier one, and
 * several tests drive SiteLayout alone with a handwritten JPEG.
 */
package us.renbenix.april.module.share;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.PuzzlePreferences;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.edit.EditHolder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;
import us.renbenix.april.module.util.LayoutParamsFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.assertColorNear;

/**
 * The share page: saving, the quality of the shared copy, sharing to an app, the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Gives each test a plain FrameLayout root where the navigator, the table view and standalone
     * SiteLayouts are attached.
     */
    public static class HostActivity extends BaseActivity {
        FrameLayout root;

        @Override
        protected void initContent(Bundle savedInstanceState) {
            // Built in initContent, so root exists as soon as Robolectric's setup() returns.
            root = new FrameLayout(this);
            setContentView(root);
        }
    }

    /** Records what the share page asks of its owner. */
    static class SiteEvents implements SiteLayout.OnSiteListener {
        /**
         * Kept in call order, because the tests compare the whole list with List.of to prove when
         * a click reached the listener and when it was held back.
         */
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
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume, so initContent has run and
        // root is ready.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = activity.getApplication();
        // Each test gets a fresh Application, so these singletons are bound again to the current
        // one.
        ScreenUtil.getInstance().init(app);
        RatingManager.getInstance().init(app);
        RtlCompat.init(app);
        // Emptying the image cache and the share record means getRecord and the cached photos
        // reflect only what this test does.
        ImageCacheManager.getInstance().reset();
        ShareRecordManager.getInstance().setRecord(null);
        // FileProvider keeps the roots of the first app it served; each test has its own storage folders
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null) on the next line.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A two-photo collage (red | blue halves) on the editor's table view, as EditPage hands it to the share page. */
    private EditHolder editedCollage(int size) {
        // Index i chooses both the colour and which half of the collage the photo fills.
        List<UriBitmapEntry> entries = new ArrayList<UriBitmapEntry>();
        List<JigsawData.JigsawItemData> items = new ArrayList<JigsawData.JigsawItemData>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            // Each entry pairs the photo's Uri with a small and a larger solid bitmap of the same
            // colour.
            entries.add(new UriBitmapEntry(uri, solid(30, 60, colors[i]), solid(120, 240, colors[i])));
            PhotoItemData item = new PhotoItemData();
            item.setId(i);
            item.setUri(uri);
            // Rects are fractions of the collage: i = 0 gives (0, 0, 0.5, 1), the left half; i = 1
            // gives (0.5, 0, 1, 1), the right half.
            item.setRectF(new RectF(i * 0.5f, 0f, i * 0.5f + 0.5f, 1f));
            items.add(item);
        }
        // The cache is filled before refreshPhotoMatrices and loadJigsaw run on this data.
        ImageCacheManager.getInstance().refresh(entries);
        JigsawData data = new JigsawData();
        // A 1 by 1 ratio makes the collage square; the first test expects getLayoutSize to turn it
        // into a width of 2048.
        data.setWidth(1);
        data.setHeight(1);
        data.setLayoutType(JigsawData.JigsawLayoutType.resizable);
        data.setBgColor(JigsawData.getDefaultBgColor());
        data.setJigsawItemDataList(items);
        // The same size is passed for both sides, matching the square view added below.
        JigsawDataTools.refreshPhotoMatrices(data, size, size, false);

        JigsawTouchTableView tableView = new JigsawTouchTableView(activity);
        tableView.loadJigsaw(data, JigsawItemViewMaker.createBigMaker(activity, size, size), true);
        activity.root.addView(tableView, new FrameLayout.LayoutParams(size, size));
        // Runs pending layout work so captureBitmap grabs a view that has been measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        EditHolder holder = new EditHolder();
        holder.setTableView(tableView);
        holder.setView(tableView);
        holder.setBitmap(LayoutParamsFactory.captureBitmap(tableView));
        holder.setIndex(1);
        return holder;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Opens the share page on the page stack and waits for the picture to be saved and its copy made. */
    private SiteLayout openShare(StackNavigator navigator, EditHolder holder) throws Exception {
        PageParams params = new PageParams();
        // The holder travels under this key; the fragment must read the same key to find the
        // edited collage.
        params.put("key_edit_to_share", holder);
        navigator.push(new ShareFragment(), params);
        // Looked up right after push, so the page's views must already be in share_container by
        // the time push returns.
        SiteLayout siteLayout = findChild(SiteLayout.class);
        // A null old copy means the first shared copy to appear is accepted.
        waitFor(siteLayout, null);
        return siteLayout;
    }

    /** Runs the main looper while the share page's background tasks work, until a new shared copy is set. */
    private static String waitFor(SiteLayout siteLayout, String oldCopy) throws Exception {
        // At most 400 rounds, each advancing looper time by 50 ms and sleeping 25 ms of real time
        // (about 10 seconds in all), so background threads get to finish before the looper runs
        // their results.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // With oldCopy null, equals(null) is false, so any copy returns; with oldCopy set, the
            // loop ends only when the Uri changes to a new copy.
            if (siteLayout.getPGShareInfo() != null && !siteLayout.getPGShareInfo().getImageUri().equals(oldCopy)) {
                return siteLayout.getPGShareInfo().getImageUri();
            }
            Thread.sleep(25);
        }
        // Failing loudly here keeps a stalled save from passing later assertions against a missing
        // record.
        throw new AssertionError("the share page never made its copy");
    }

    private <T extends View> T findChild(Class<T> clazz) {
        ViewGroup container = (ViewGroup) activity.root.findViewById(R.id.share_container);
        // Searching from the last child down returns the most recently added match; the
        // exact-class test skips subclasses.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getClass() == clazz) {
                return clazz.cast(container.getChildAt(i));
            }
        }
        // Null when no child of that class is in the container.
        return null;
    }

    private StackNavigator navigator() {
        StackNavigator navigator = new StackNavigator();
        // Pages pushed on this navigator are placed inside the activity's root.
        navigator.attach(activity, activity.root);
        return navigator;
    }

    private static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header: decodeFile returns no bitmap but fills
        // outWidth, outHeight and outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Every size check therefore also proves the file is a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void savingWritesTheRenderedPictureAsJpegWithAMediaStoreRow() throws Exception {
        EditHolder holder = editedCollage(200);
        SiteLayout siteLayout = openShare(navigator(), holder);

        ShareRecordManager.ShareRecord record = ShareRecordManager.getInstance().getRecord();
        assertNotNull(record);
        int[] size = LayoutParamsFactory.getLayoutSize(holder.getTableView().getJigsawData());
        // Confirms the picture is saved at the layout size, not at the 200 px size of the
        // on-screen view.
        assertEquals(2048, size[0]);
        assertArrayEquals(size, imageSize(record.path));
        Bitmap saved = BitmapFactory.decodeFile(record.path);
        // Sampling at a quarter and three quarters of the width, mid-height, hits the centre of
        // each half; at 2048 wide that is x = 512 and x = 1536, well away from the seam.
        assertColorNear(Color.RED, saved.getPixel(size[0] / 4, size[1] / 2));
        assertColorNear(Color.BLUE, saved.getPixel(size[0] * 3 / 4, size[1] / 2));

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Exactly one insert, pointing at the saved file with the JPEG MIME type.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(record.path, inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // the default quality shares the picture at full size, as a copy of its own
        String copy = siteLayout.getPGShareInfo().getImageUri();
        // The copy must be a separate file even though at the default quality its size equals the
        // saved picture's.
        assertFalse(copy.equals(record.path));
        assertArrayEquals(size, imageSize(copy));
    }

    @Test
    public void aFilteredPhotoFillsItsPlaceInTheSavedPicture() throws Exception {
        EditHolder holder = editedCollage(200);
        // Item 0 is the photo in the red left half.
        PhotoItemData photo = (PhotoItemData) holder.getTableView().getJigsawData().getJigsawItemDataList().get(0);
        // as JigsawFilterMenu keeps a filtered photo (the stand-in SDK keeps the pixels: green marks the filtered copy)
        photo.setFilter("April_A01");
        // putIndexedData is keyed by the photo's id, so the left half should now render green
        // while the right half stays blue.
        ImageCacheManager.getInstance().putIndexedData(photo.getId(), new UriData(photo.getUri(), solid(120, 240, Color.GREEN)));
        openShare(navigator(), holder);

        Bitmap saved = BitmapFactory.decodeFile(ShareRecordManager.getInstance().getRecord().path);
        assertColorNear(Color.GREEN, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertColorNear(Color.BLUE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void theSharedCopyFollowsTheChosenQualityAndGoesToTheSite() throws Exception {
        // The target activity must be installed before the page opens, so the later button click
        // can resolve it.
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        StackNavigator navigator = navigator();
        SiteLayout siteLayout = openShare(navigator, editedCollage(200));
        String savedPath = ShareRecordManager.getInstance().getRecord().path;
        String fullCopy = siteLayout.getPGShareInfo().getImageUri();

        siteLayout.findViewById(R.id.share_quality).performClick();
        QualityLayout qualityLayout = findChild(QualityLayout.class);
        // Picks LOW on the slider; the back press must be handled by the page (true), and waitFor
        // then passes the full copy as the old one so it returns only the new low copy.
        qualityLayout.qualitySlider.setCurrentIndex(Quality.LOW.getValue());
        assertTrue(navigator.onBackPressed());
        String lowCopy = waitFor(siteLayout, fullCopy);

        // The chosen quality is stored in preferences as well as applied.
        assertEquals(Quality.LOW, PuzzlePreferences.getPhotoQuality(app));
        int[] saved = imageSize(savedPath);
        assertArrayEquals(Quality.LOW.getQualityRealSize(saved[0], saved[1]), imageSize(lowCopy));
        // For this square 2048 picture LOW gives 512 by 512, a quarter of each side.
        assertArrayEquals(new int[]{512, 512}, imageSize(lowCopy));

        siteLayout.findViewById(R.id.share_wechat_moments).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Equal byte counts show the stream Uri opens the low-quality copy, not the full one.
        assertEquals(new File(lowCopy).length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
    }

    private SiteLayout addSiteLayout(SiteEvents events) {
        // A standalone SiteLayout without the fragment; idle lets it lay out before clicks.
        SiteLayout siteLayout = new SiteLayout(activity);
        siteLayout.setOnSiteListener(events);
        activity.root.addView(siteLayout);
        shadowOf(Looper.getMainLooper()).idle();
        return siteLayout;
    }

    private static File writeJpeg(File file, int width, int height) throws Exception {
        // The SHARE folder under the cache dir may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        // Pixel content is irrelevant here; tests only compare the file's length with what the
        // stream Uri opens.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Installs an app with one activity that takes ACTION_SEND image/*. */
    private void installShareApp(String packageName, String activityName) throws Exception {
        ComponentName component = new ComponentName(packageName, activityName);
        // The filter is attached to the component, so the activity is registered first.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void aSiteButtonSendsTheSharedCopyToThatApp() throws Exception {
        // Two activities in one package, so each button must choose its own class, not just the
        // package.
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        SiteLayout siteLayout = addSiteLayout(new SiteEvents());
        File copy = writeJpeg(new File(app.getExternalCacheDir(), "SHARE/april_copy.jpg"), 40, 30);
        // Tells the layout which file its buttons share.
        siteLayout.setSitePath(copy.getAbsolutePath());

        siteLayout.findViewById(R.id.share_wechat_moments).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stat size read through the content resolver equals the file's length, so the stream
        // Uri resolves to this copy.
        assertEquals(copy.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());

        siteLayout.findViewById(R.id.share_wechat_friends).performClick();
        sent = shadowOf(app).getNextStartedActivity();
        // The other button in the same package goes to the other activity.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
    }

    @Test
    public void aSiteWhoseAppIsMissingOnlySaysSo() throws Exception {
        SiteLayout siteLayout = addSiteLayout(new SiteEvents());
        File copy = writeJpeg(new File(app.getExternalCacheDir(), "SHARE/april_copy.jpg"), 40, 30);
        siteLayout.setSitePath(copy.getAbsolutePath());

        // No app is installed in this test, so this button can only show a toast.
        siteLayout.findViewById(R.id.share_twitter).performClick();

        // Nothing is started; the only feedback is the toast text.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRatingPromptShowsAfterThreeSavesAndNotAgain() {
        SiteEvents events = new SiteEvents();
        SiteLayout siteLayout = addSiteLayout(events);
        RatingManager rating = RatingManager.getInstance();

        // Two saves stay below the prompt's threshold, so the click goes straight to the listener.
        rating.incrementSaveCount();
        rating.incrementSaveCount();
        siteLayout.findViewById(R.id.share_again).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("again"), events.events);

        // The third save makes the next click show the dialog instead, and the listener has not
        // yet been called for it.
        rating.incrementSaveCount();
        siteLayout.findViewById(R.id.share_again).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(List.of("again"), events.events);

        // Cancelling dismisses the dialog, and only then is the held-back click passed on to the
        // listener.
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
        // Still only one dialog ever shown: three more saves do not bring the prompt back, and the
        // click reaches the listener directly.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of("again", "again", "again"), events.events);
    }
}
