package us.renbenix.april.module.poster;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.server.PosterStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The poster editor and the poster pages, reached as the app reaches them, with the built-in posters and
 * templates served by the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN};

    @Rule
    public TemporaryFolder storeFolder = new TemporaryFolder();

    private Application app;
    private ActivityController<PosterActivity> controller;
    private PosterStoreServer server;

    @Before
    public void setUp() throws Exception {
        // MainApplication has started: its install puts the built-in packs (posters too) in place
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await("the install", () -> InstallFlags.isAllInstalled(app));
        ResourceTestState.forgetCaches();
        ImageCacheManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ImageCacheManager.getInstance().reset();
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE, null);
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
        JigsawData data = table.getJigsawTouchTableView().getJigsawData();
        assertEquals(PGPosterAPI.getInstance().getResItem("TP-P2").datas.get(0).guid, data.getName());

        Bitmap picture = LayoutParamsFactory.captureBitmap(table.getJigsawTouchTableView());
        assertEquals(COLORS[0], picture.getPixel(picture.getWidth() * 165 / 600, picture.getHeight() * 320 / 800));
        assertEquals(COLORS[1], picture.getPixel(picture.getWidth() * 435 / 600, picture.getHeight() * 320 / 800));
    }

    // ---- the app's way in: Home's poster button, the poster photo picker with two photos, "next" ----

    private JigsawEditTableView openPosterEditor() throws Exception {
        controller = Robolectric.buildActivity(PosterActivity.class,
                new Intent(app, PosterActivity.class).putExtra("process_key", PosterActivity.ProcessKey.pack(0, 0))).setup();
        PosterActivity poster = controller.get();
        idle();
        for (int i = 0; i < COLORS.length; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            ImageCacheManager.getInstance().addData(new UriData(uri, solid(160, 120, COLORS[i])));
        }
        idle();
        poster.findViewById(R.id.poster_indicator_next).performClick();
        idle();
        JigsawEditTableView table = poster.findViewById(R.id.free_edit_table);
        assertNotNull("the poster editor's table", table);
        return table;
    }

    private static void dump(android.view.View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.support.v7.widget.RecyclerView ? " items=" + (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
