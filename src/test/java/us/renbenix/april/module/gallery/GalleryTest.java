/*
 * Exercises the gallery code against Robolectric's media store. Each test writes image files and
 * their media rows through AppTestSupport, then builds presenters with a RecordingView that keeps
 * whatever they push. The tests cover four jobs: albums and photos read per bucket and reloaded on
 * a content change; the selection limits of the collage and poster presenters; the small and large
 * bitmaps that ImageCacheManager keeps for selected photos; and the album built from a third-party
 * edit intent. setUp resets ThumbnailCache, IntentManager and ImageCacheManager, and every
 * presenter made through track is stopped in tearDown, because these singletons outlive a test.
 */
package us.renbenix.april.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.AppTestSupport;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.PagerLayout;
import us.renbenix.april.module.common.cache.CacheEvents;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.LoadImagesTask;
import us.renbenix.april.module.common.intent.SelectionEvent;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.module.gallery.presenter.BaseGalleryPresenter;
import us.renbenix.april.module.gallery.presenter.GalleryItemPresenterImpl;
import us.renbenix.april.module.gallery.presenter.GalleryListPresenterImpl;
import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.gallery.selection.model.SelectedItem;
import us.renbenix.april.module.gallery.view.ItemGalleryView;
import us.renbenix.april.module.gallery.view.ListGalleryView;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView;
import us.renbenix.april.module.R;

/**
 * The gallery over the host's media store: albums and photos, selection rules, the selected-photo store
 * and the third-party "intent album". The test plays the host: it makes the image files and gives the
 * media store their rows through the content resolver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Storage-relative folders; each becomes its own bucket and so its own album.
     */
    private static final String CAMERA = "DCIM/Camera/";
    private static final String TRIP = "Pictures/Trip/";

    private Application app;
    private ContentResolver resolver;
    /**
     * Presenters registered by track, stopped and finished in tearDown.
     */
    private final List<BaseGalleryPresenter> presenters = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // a device's shared storage: mounted, with DCIM under its root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public directories resolve under the storage root, so DCIM/Camera/ sits directly beneath
        // it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenUtil.getInstance().init(app);
        GlideLoader.getInstance().init(app);
        // A fresh thumbnail cache for each test; otherwise thumbnails placed by an earlier test
        // would count as loaded.
        ThumbnailCache.SingletonHolder.instance = new ThumbnailCache();
        ThumbnailCache.getInstance().init(app);
        IntentManager.clearInstance();
        ImageCacheManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        for (BaseGalleryPresenter presenter : presenters) {
            // stop comes before onDone for each presenter.
            presenter.stop();
            presenter.onDone();
        }
        ImageCacheManager.getInstance().reset();
        IntentManager.clearInstance();
    }

    // ---- job 1: albums and photos from the media store, reloaded on a change ----

    @Test
    public void albumsAndPhotosComeFromTheMediaStoreAndAChangeIsPickedUp() throws Exception {
        // Dates taken: c1 3000, c2 1000, t1 2000, so c1 is the newest camera photo.
        String c1 = insertImage(CAMERA, "c1", 3000);
        String c2 = insertImage(CAMERA, "c2", 1000);
        String t1 = insertImage(TRIP, "t1", 2000);

        RecordingView view = new RecordingView();
        GalleryListPresenterImpl presenter = track(new GalleryListPresenterImpl(app));
        presenter.onItem(view);
        presenter.start();
        presenter.refresh();
        // The album set and the first album both arrive asynchronously; the wait ends once the
        // view has received each.
        await(() -> view.albumSet != null && view.album != null);

        // one album per bucket, newest photo first; the first album is the camera's
        List<Album> albums = view.albumSet.getAlbums();
        assertEquals(2, albums.size());
        // The album id is the bucket id as text, which bucketId computes from the folder's
        // lowercased absolute path.
        assertEquals("" + bucketId(CAMERA), albums.get(0).getId());
        assertEquals(Arrays.asList(c1, c2), paths(albums.get(0)));
        assertEquals(Arrays.asList(t1), paths(albums.get(1)));
        // The cover is the newest photo, with a file Uri of its path.
        assertEquals(c1, albums.get(0).getCoverItem().path);
        assertEquals(Uri.parse("file://" + c1), albums.get(0).getCoverItem().getUri());
        assertEquals(Arrays.asList(c1, c2), paths(view.album));

        // another album shows that bucket's photos
        final Album trip = albums.get(1);
        presenter.selectAlbum(trip);
        await(() -> view.album == trip);
        assertEquals(Arrays.asList(t1), paths(view.album));

        // the host adds a photo and says so: the open album and the album set reload
        String t2 = insertImage(TRIP, "t2", 5000);
        // Cleared so the wait below needs a new album set, not the one already delivered.
        view.albumSet = null;
        // The notification on the images Uri plays the host announcing the new photo.
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        final String tripId = "" + bucketId(TRIP);
        await(() -> trip.getCount() == 2
                && view.albumSet != null && tripId.equals(view.albumSet.getAlbums().get(0).getId()));
        // The open album is the same object, updated in place with two photos, t2 first.
        assertSame(trip, view.album);
        assertEquals(Arrays.asList(t2, t1), paths(view.album));
        assertEquals(Arrays.asList(t2, t1), paths(view.albumSet.getAlbums().get(0)));
    }

    @Test
    public void withoutStoragePermissionNothingIsListed() throws Exception {
        insertImage(CAMERA, "c1", 1000);
        // Only the write permission is taken away; read stays granted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        RecordingView view = new RecordingView();
        GalleryListPresenterImpl presenter = track(new GalleryListPresenterImpl(app));
        presenter.onItem(view);
        presenter.start();
        presenter.refresh();
        // Pumps the main looper for 300 ms, so any result the presenter posts would have reached
        // the view.
        idleFor(300);
        // Nothing is delivered, neither an album set nor an album.
        assertNull(view.albumSet);
        assertNull(view.album);
    }

    // ---- job 2: selection rules ----

    @Test
    public void collageSelectionTogglesAndEvictsTheOldestWhenFull() {
        GalleryItem a = thumbed("a"), b = thumbed("b"), c = thumbed("c");
        RecordingView view = new RecordingView();
        GalleryItemPresenterImpl presenter = track(new GalleryItemPresenterImpl(app));
        presenter.onItem(view);
        presenter.start();
        // With 2 here, selecting a third photo evicts the oldest, as the next steps show.
        presenter.setPosition(2);

        presenter.updateItem(a);
        presenter.updateItem(b);
        assertEquals(Arrays.asList(a.getUri(), b.getUri()), ImageCacheManager.getInstance().getUris());
        // The view's count follows the number of selected photos.
        assertEquals(2, view.count);

        // full: the oldest photo makes room
        presenter.updateItem(c);
        assertEquals(Arrays.asList(b.getUri(), c.getUri()), ImageCacheManager.getInstance().getUris());

        // a selected photo again: deselected
        presenter.updateItem(b);
        // b was already selected, so the tap removes it and only c stays, in the view as well.
        assertEquals(Arrays.asList(c.getUri()), ImageCacheManager.getInstance().getUris());
        assertEquals(1, view.count);
        assertEquals(Arrays.asList(c.getUri()), view.selectedUris);

        // the "selected" page unmarks and re-marks a photo without losing its place
        SelectedItem first = view.selectedList.get(0);
        assertEquals(c.getUri(), first.getUri());
        assertTrue(first.isMarked());
        // Unmarking on the selected page drops the count to 0, while the entry keeps its slot in
        // the list.
        presenter.updateSelectedItem(first);
        assertEquals(0, view.count);
        assertFalse(view.selectedList.get(0).isMarked());
        // Marking it again puts c back into the selection.
        presenter.updateSelectedItem(view.selectedList.get(0));
        assertEquals(Arrays.asList(c.getUri()), ImageCacheManager.getInstance().getUris());
    }

    @Test
    public void posterSelectionIgnoresPhotosBeyondTheLimit() {
        GalleryItem a = thumbed("a"), b = thumbed("b"), c = thumbed("c");
        RecordingView view = new RecordingView();
        GalleryListPresenterImpl presenter = track(new GalleryListPresenterImpl(app));
        presenter.onItem(view);
        presenter.start();
        // The same limit of 2 on the list presenter, but here a third photo is refused rather than
        // evicting one.
        presenter.setPosition(2);

        presenter.updateItem(a);
        presenter.updateItem(b);
        presenter.updateItem(c);
        assertEquals(Arrays.asList(a.getUri(), b.getUri()), ImageCacheManager.getInstance().getUris());

        // Deselecting a frees a slot, so c now fits, after b.
        presenter.updateItem(a);
        presenter.updateItem(c);
        assertEquals(Arrays.asList(b.getUri(), c.getUri()), ImageCacheManager.getInstance().getUris());
        assertEquals(Arrays.asList(b.getUri(), c.getUri()), view.selectedUris);
    }

    @Test
    public void aPhotoWithoutAThumbnailOrWithoutAMediaPathIsNotSelected() {
        // No thumbnail has been put for this Uri.
        GalleryItem noThumb = GalleryItem.create(GalleryItem.MEDIA_TYPE_IMAGE, Uri.parse("file:///sdcard/none.png"));
        // This Uri has a thumbnail, but the item has no path.
        GalleryItem noPath = new GalleryItem(GalleryItem.MEDIA_TYPE_IMAGE, thumbed("p").getUri(), null);
        GalleryListPresenterImpl presenter = track(new GalleryListPresenterImpl(app));
        presenter.onItem(new RecordingView());
        // A limit of 4 leaves room, so only the missing thumbnail or missing path keeps each photo
        // out.
        presenter.setPosition(4);

        presenter.updateItem(noThumb);
        presenter.updateItem(noPath);
        assertTrue(ImageCacheManager.getInstance().getUris().isEmpty());
    }

    @Test
    public void replaceGalleryHandsBackTheTappedPhotoInPlaceOfTheCurrentOne() throws Exception {
        // current 4000, wide 3000 at 400x100, other 2000 in Trip: newest first, they are current,
        // wide, other.
        String current = insertImage(CAMERA, "current", 4000);
        String wide = insertImage(CAMERA, "wide", 3000, 400, 100);
        String other = insertImage(TRIP, "other", 2000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Uri[]> replaced = new ArrayList<>();

        // as an editor's replace menu sets it up
        ReplaceGalleryView gallery = new ReplaceGalleryView(activity);
        // Set up as the editor's replace menu does it: controller, listener, content view, the
        // current photo, then onAttached.
        gallery.initController();
        final RecyclerView grid = gallery.findViewById(R.id.gallery_album);
        gallery.setOnReplaceListener(new ReplaceGalleryView.ReplaceListener() {
            @Override
            public void onReplaced(Uri source, Uri target, Bitmap outBitmap) {
                // Every accepted pick hands over a bitmap along with the source and target Uris.
                assertNotNull(outBitmap);
                replaced.add(new Uri[]{source, target});
            }
        });
        activity.setContentView(gallery);
        gallery.setCurrentItem(GalleryItem.create(GalleryItem.MEDIA_TYPE_IMAGE, Uri.parse(FileUrls.toFileUrl(current))));
        // After this the grid loads. The wait below lays out the window on each poll through
        // layout, which always returns true, and needs the camera entry, three photos and two
        // thumbnails.
        gallery.onAttached();

        // the "all photos" album opens first; its grid loads the thumbnails
        await(() -> layout(activity) && grid.getAdapter().getItemCount() == 4 && hasThumbnail(wide) && hasThumbnail(other));

        // position 0 is the camera entry, then the photos newest first
        cell(grid, 3).performClick();
        // Position 3 is other, the third photo after the camera entry, and it is reported as
        // replacing current.
        assertEquals(1, replaced.size());
        assertEquals(Uri.parse(FileUrls.toFileUrl(current)), replaced.get(0)[0]);
        assertEquals(Uri.parse(FileUrls.toFileUrl(other)), replaced.get(0)[1]);

        // a photo more than three times wider than high is refused
        cell(grid, 2).performClick();
        // Position 2 is wide, 400 by 100, four times wider than high, so no second replacement is
        // reported.
        assertEquals(1, replaced.size());

        // the panel's view is attached again: its pager keeps the album and the album-set pages
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Removing and re-adding the view detaches and reattaches it without recreating it.
        content.removeView(gallery);
        content.addView(gallery);
        PagerLayout pager = gallery.findViewById(R.id.gallery_pager);
        pager.setCurrentItem(1);
        layout(activity);
        // The page chosen before the reattach stays selected after a new layout.
        assertEquals(1, pager.getCurrentItem());
        // Two pages: the album and the album set.
        assertEquals(2, ((ViewPager) pager.getChildAt(0)).getAdapter().getCount());
        // Detaching and releasing end the panel's work.
        gallery.onDetached();
        gallery.release();
    }

    @Test
    public void aThumbnailServedFromMemoryStaysHeldWhileItsViewLoadsTheNextPhoto() throws Exception {
        Uri first = Uri.parse(FileUrls.toFileUrl(insertImage(CAMERA, "first", 4000)));
        Uri second = Uri.parse(FileUrls.toFileUrl(insertImage(CAMERA, "second", 3000)));
        final List<Bitmap> loaded = new ArrayList<>();
        GlideLoaderView.LoadListener listener = new GlideLoaderView.LoadListener() {
            @Override
            public void onBitmapLoaded(Uri uri, Bitmap bitmap) {
                loaded.add(bitmap);
            }

            @Override
            public void onLoadFailed(String message) {
            }
        };
        // an album grid loads the photo, then closes: Glide keeps the thumbnail in its memory cache
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        // Loaded at the small size through a view of an activity that is then destroyed.
        new GlideLoaderView(closed.get()).load(first, GlideDefaults.smallSize, GlideDefaults.cacheResultOptions, listener);
        await(() -> loaded.size() == 1);
        closed.pause().stop().destroy();

        // on the next screen a view shows a photo, then the first one, served from memory at once
        GlideLoaderView view = new GlideLoaderView(Robolectric.buildActivity(Activity.class).setup().get());
        view.load(second, GlideDefaults.smallSize, GlideDefaults.cacheResultOptions, listener);
        // The second photo is not in memory yet, so its callback is awaited.
        await(() -> loaded.size() == 2);
        view.load(first, GlideDefaults.smallSize, GlideDefaults.cacheResultOptions, listener);
        // No wait here: the first photo's callback has already run inside load, served from
        // Glide's memory cache.
        assertEquals(3, loaded.size());
        Bitmap shown = loaded.get(2);
        // turning to the next photo must not hand the first one back to Glide's caches
        view.load(second, GlideDefaults.smallSize, GlideDefaults.cacheResultOptions, listener);
        // After the view switches away and Glide's memory is cleared, the bitmap that was shown
        // must be neither recycled nor the one the pool hands out for its size.
        Glide.get(app).clearMemory();
        assertFalse(shown.isRecycled());
        assertNotSame(shown, Glide.get(app).getBitmapPool().get(shown.getWidth(), shown.getHeight(), shown.getConfig()));
    }

    // ---- job 3: the selected photos' bitmaps in ImageCacheManager ----

    @Test
    public void selectingPhotosPutsTheirSmallAndLargeBitmapsIntoImageCacheManager() throws Exception {
        // a is 600x400 and b is 300x500; thumbnail places their thumbnails so the presenter finds
        // them.
        GalleryItem a = fileItem(insertImage(CAMERA, "a", 1000, 600, 400));
        GalleryItem b = fileItem(insertImage(CAMERA, "b", 2000, 300, 500));
        Bitmap thumbA = thumbnail(a), thumbB = thumbnail(b);
        EventLog events = new EventLog();
        ImageCacheManager.getInstance().addObserver(events);

        GalleryItemPresenterImpl presenter = track(new GalleryItemPresenterImpl(app));
        presenter.onItem(new RecordingView());
        // A limit of 9 leaves room for both photos.
        presenter.setPosition(9);
        presenter.updateItem(a);
        presenter.updateItem(b);

        ImageCacheManager cache = ImageCacheManager.getInstance();
        // The small bitmaps are the very thumbnail instances held in ThumbnailCache, not copies.
        assertSame(thumbA, cache.getSmall(a.getUri()));
        assertSame(thumbB, cache.getSmall(b.getUri()));
        // One add event per photo, in selection order.
        assertEquals(Arrays.asList(a.getUri(), b.getUri()), events.added);

        // the large bitmaps are then decoded from the files
        await(() -> events.put.size() == 2);
        // Once both put events have arrived, the large bitmaps are the files decoded at full size,
        // 600x400 for a.
        Bitmap largeA = cache.getLarge(a.getUri());
        assertEquals(600, largeA.getWidth());
        assertEquals(400, largeA.getHeight());
        assertEquals(500, cache.getLarge(b.getUri()).getHeight());
        assertEquals(2, cache.getLargeMap().size());
        assertSame(thumbB, cache.getSmallMap().get(b.getUri()));

        // deselecting takes both out
        presenter.updateItem(a);
        // Deselecting a removes its small and large bitmaps and sends one remove event.
        assertNull(cache.getSmall(a.getUri()));
        assertNull(cache.getLarge(a.getUri()));
        assertEquals(Arrays.asList(a.getUri()), events.removed);
        ImageCacheManager.getInstance().deleteObserver(events);
    }

    @Test
    public void aFilteredPhotoKeepsTheFilteredBitmapForFullSizeAndAScaledCopyForThumbnails() {
        GalleryItem a = thumbed("a");
        ImageCacheManager cache = ImageCacheManager.getInstance();
        // The photo is first added with its thumbnail, as selection would add it.
        cache.addData(new UriData(a.getUri(), thumbnail(a)));
        Bitmap filtered = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

        // the slots: the full-size makers read the indexed "small" slot, the thumbnail makers the "large" one
        cache.putIndexedData(3, new UriData(a.getUri(), filtered));
        // The small slot at index 3 returns the filtered bitmap itself.
        assertSame(filtered, cache.getIndexedSmall(3, a.getUri()));
        Bitmap scaled = cache.getIndexedLarge(3, a.getUri());
        // The large slot holds a copy scaled to the thumbnail's width, 80 here, from the 400-wide
        // filtered bitmap.
        assertEquals(thumbnail(a).getWidth(), scaled.getWidth());
        // Nothing is stored under index 4.
        assertNull(cache.getIndexedSmall(4, a.getUri()));

        // taking the photo out drops its indexed copies too
        cache.removeUri(a.getUri());
        // Removing the Uri clears the entry at index 3 as well.
        assertNull(cache.getIndexedSmall(3, a.getUri()));
    }

    // ---- job 4: a third-party request's photos form the intent album ----

    @Test
    public void aRequestWithTwoPhotoPathsGivesAnIntentAlbumOfThoseTwo() throws Exception {
        // p1 3000 in Camera, p2 2000 in Trip, other 1000 in Camera.
        String p1 = insertImage(CAMERA, "p1", 3000);
        String p2 = insertImage(TRIP, "p2", 2000);
        String other = insertImage(CAMERA, "other", 1000);
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.nonLocalizedLabel = "Caller";
        // The calling package is installed with the label Caller, which becomes the request
        // album's name.
        shadowOf(app.getPackageManager()).installPackage(caller);
        // The edit request names p1 and p2 and is parsed before the presenter starts.
        IntentManager.getInstance().parseIntent(editRequest(p1, p2));

        RecordingView view = new RecordingView();
        GalleryListPresenterImpl presenter = track(new GalleryListPresenterImpl(app));
        presenter.onItem(view);
        presenter.start();
        presenter.refresh();
        await(() -> view.albumSet != null && view.album != null);

        // the album opened first is the request's, named after the calling app
        assertEquals(Arrays.asList(p1, p2), paths(view.album));
        // The album is named after the caller's label.
        assertEquals("Caller", view.album.getName());
        assertEquals(Uri.parse(FileUrls.toFileUrl(p1)), view.album.getItems().get(0).getUri());

        // it heads the album set, and the media store's albums no longer show those photos
        List<Album> albums = view.albumSet.getAlbums();
        assertEquals(view.album.getId(), albums.get(0).getId());
        assertEquals(Arrays.asList(p1, p2), paths(albums.get(0)));
        // Camera now lists only other, and the third album is empty, since its one photo belongs
        // to the request.
        assertEquals(Arrays.asList(other), paths(albums.get(1)));
        assertTrue(paths(albums.get(2)).isEmpty());
    }

    @Test
    public void aRequestsPhotosAreLoadedIntoImageCacheManagerForItsTemplate() throws Exception {
        String p1 = insertImage(CAMERA, "p1", 1000, 300, 200);
        String p2 = insertImage(CAMERA, "p2", 2000, 200, 300);
        final List<Object> events = new ArrayList<>();
        IntentManager.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object event) {
                events.add(event);
            }
        });

        // Runs the task for template z2 with both paths; its completion is seen through
        // IntentManager's observers.
        new LoadImagesTask("z2", null).execute(new String[]{p1, p2});
        await(() -> !events.isEmpty());

        // The first event is a SelectionEvent carrying the template name z2 as its path.
        assertEquals("z2", ((SelectionEvent) events.get(0)).path);
        Uri u1 = Uri.parse(FileUrls.toFileUrl(p1)), u2 = Uri.parse(FileUrls.toFileUrl(p2));
        ImageCacheManager cache = ImageCacheManager.getInstance();
        // Both photos are selected, in the given order.
        assertEquals(Arrays.asList(u1, u2), cache.getUris());
        // each photo's thumbnail, decoded from its own file
        Bitmap small1 = cache.getSmall(u1), small2 = cache.getSmall(u2);
        // Each thumbnail keeps its file's shape: 300x200 gives 1.5 and 200x300 about 0.667, within
        // 0.01.
        assertEquals(3f / 2f, (float) small1.getWidth() / small1.getHeight(), 0.01f);
        assertEquals(2f / 3f, (float) small2.getWidth() / small2.getHeight(), 0.01f);
    }

    @Test
    public void onlyAnEditRequestNamingItsPackageIsARequest() {
        IntentManager manager = IntentManager.getInstance();
        // An edit action naming its package counts as a request, of the layout kind when no
        // request_action is given.
        manager.parseIntent(editRequest("/sdcard/a.jpg"));
        assertTrue(manager.hasRequest());
        assertTrue(manager.isLayoutAction());

        // request_action set to action_poster makes it a poster request.
        Intent poster = editRequest("/sdcard/a.jpg").putExtra("request_action", "action_poster");
        manager.parseIntent(poster);
        assertTrue(manager.isPosterAction());

        // A later parse replaces the earlier state: a view action is no request, even right after
        // the request above.
        manager.parseIntent(editRequest("/sdcard/a.jpg").setAction(Intent.ACTION_VIEW));
        assertFalse(manager.hasRequest());
        Intent noPackage = editRequest("/sdcard/a.jpg");
        // The same edit intent without its package is not a request either.
        noPackage.removeExtra("request_package");
        manager.parseIntent(noPackage);
        assertFalse(manager.hasRequest());
    }

    // ---- helpers ----

    private <T extends BaseGalleryPresenter> T track(T presenter) {
        // Kept so tearDown can stop it; the presenter itself is returned for chaining.
        presenters.add(presenter);
        return presenter;
    }

    private static Intent editRequest(String... paths) {
        // The extras a caller sets: its package and an array of photo paths.
        return new Intent(Intent.ACTION_EDIT)
                .putExtra("request_package", "com.example.caller")
                .putExtra("request_data", paths);
    }

    private static int bucketId(String relativeDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), relativeDir);
        // The hashCode of the lowercased absolute path, which the tests compare as an album id.
        return dir.getAbsolutePath().toLowerCase().hashCode();
    }

    private String insertImage(String relativeDir, String name, long dateTaken) throws Exception {
        // Default size 40x30.
        return insertImage(relativeDir, name, dateTaken, 40, 30);
    }

    private String insertImage(String relativeDir, String name, long dateTaken, int w, int h) throws Exception {
        // The colour depends on the name's length: c1 gives rgb(80, 90, 160).
        return AppTestSupport.insertImage(app, relativeDir, name, dateTaken, w, h, Color.rgb(name.length() * 40, 90, 160));
    }

    private static GalleryItem fileItem(String path) {
        // File Uri and path of the same file.
        return new GalleryItem(GalleryItem.MEDIA_TYPE_IMAGE, Uri.parse(FileUrls.toFileUrl(path)), path);
    }

    /**
     * A photo whose grid thumbnail has been loaded (the grid puts each loaded thumbnail into ThumbnailCache).
     */
    private GalleryItem thumbed(String name) {
        // The path is under /sdcard and no file is written; only the thumbnail is placed.
        GalleryItem item = fileItem("/sdcard/DCIM/Camera/" + name + ".jpg");
        thumbnail(item);
        return item;
    }

    private Bitmap thumbnail(GalleryItem item) {
        CacheKey key = new CacheKey(item.getUri(), GlideDefaults.smallSize);
        // Get or create: a missing entry gets an 80x60 bitmap, and later calls return that same
        // instance, which the assertSame checks rely on.
        Bitmap bitmap = ThumbnailCache.getInstance().getBitmap(key);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            ThumbnailCache.getInstance().putBitmap(key, bitmap);
        }
        return bitmap;
    }

    private static boolean hasThumbnail(String path) {
        CacheKey key = new CacheKey(Uri.parse(FileUrls.toFileUrl(path)), GlideDefaults.smallSize);
        return ThumbnailCache.getInstance().getBitmap(key) != null;
    }

    private static View cell(RecyclerView grid, int position) {
        // Only attached children are searched, matched by layout position; a position that is not
        // on screen fails the test.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildLayoutPosition(grid.getChildAt(i)) == position) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + position);
    }

    private static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measured at exactly 480 by 800, then laid out at the origin; the constant true lets the
        // call sit inside an await condition.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return true;
    }

    private static List<String> paths(Album album) {
        List<String> paths = new ArrayList<>();
        for (GalleryItem item : album.getItems()) {
            // Each item's path, in album order.
            paths.add(item.path);
        }
        return paths;
    }

    private static void idleFor(long millis) throws InterruptedException {
        // Pumps the main looper every 10 ms until the time has passed, so posted results are
        // delivered while the wall clock runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Stands in for both view interfaces and only stores what the presenters push; each field
     * stays at its default until the first matching call.
     */
    static class RecordingView implements ListGalleryView, ItemGalleryView {
        /**
         * Volatile so a polling read sees the latest write, whichever thread made it.
         */
        volatile Album album;
        volatile AlbumSet albumSet;
        List<Uri> selectedUris;
        List<SelectedItem> selectedList;
        int count;

        @Override
        public void setAlbum(Album album) {
            this.album = album;
        }

        @Override
        public void setSelectedUris(List<Uri> selectedUris) {
            this.selectedUris = selectedUris;
        }

        @Override
        public void setAlbumSet(AlbumSet albumSet) {
            this.albumSet = albumSet;
        }

        @Override
        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void setSelectedList(List<SelectedItem> selectedItems) {
            this.selectedList = selectedItems;
        }
    }

    /**
     * Sorts ImageCacheManager's events by kind into three Uri lists; events of any other kind are
     * ignored.
     */
    static class EventLog implements Observer {
        final List<Uri> added = new ArrayList<>();
        final List<Uri> removed = new ArrayList<>();
        final List<Uri> put = new ArrayList<>();

        @Override
        public void update(Observable o, Object event) {
            if (event instanceof CacheEvents.AddEvent) {
                added.add(((CacheEvents.AddEvent) event).uri);
            } else if (event instanceof CacheEvents.RemoveEvent) {
                removed.add(((CacheEvents.RemoveEvent) event).uri);
            } else if (event instanceof CacheEvents.PutEvent) {
                put.add(((CacheEvents.PutEvent) event).uri);
            }
        }
    }
}
