package us.renbenix.april.module.poster;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.controller.StackNavigator;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.poster.adapter.PosterItemAdapter;
import us.renbenix.april.module.poster.view.PosterFragment;
import us.renbenix.common.network.HttpRequestQueue;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.server.PosterStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The poster editor and the poster pages: templates from the built-in pack and from the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterEditorTest {

    public static class HostActivity extends BaseActivity {
        FrameLayout root;

        @Override
        protected void initContent(Bundle savedInstanceState) {
            root = new FrameLayout(this);
            setContentView(root);
        }
    }

    /** The page that opened the template browser: keeps what the browser hands back. */
    static class OpenerPage extends BasePage {
        PageParams received;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
            return new View(container.getContext());
        }

        @Override
        public void onDataChanged(PageParams params) {
            received = params;
        }
    }

    @Rule
    public TemporaryFolder storeFolder = new TemporaryFolder();

    private Application app;
    private HostActivity activity;
    private StackNavigator navigator;
    private PosterStoreServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = activity.getApplication();
        ScreenUtil.getInstance().init(app);
        // MainApplication and InstallManager: resource APIs, then the built-in packs off the main thread
        ResourceTestState.forgetCaches();
        HttpRequestQueue.initInApp(app);
        PGPosterAPI.getInstance().setDebug(false);
        PGProductResMgr.instance().setDebug(false);
        PGFontAPI.getInstance().init(app);
        PGMetroAPI.getInstance().init(app);
        PGPosterAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        PgStoreSdkApi.getInstance().updateDBState(PGPosterAPI.POSTER_TYPE);
        assertTrue(offMainThread(() -> PGFontAPI.getInstance().installInnerRes()));
        assertTrue(offMainThread(() -> PGFilterAPI.getInstance().installInnerRes()));
        assertTrue(offMainThread(() -> PGPosterAPI.getInstance().installInnerRes()));

        navigator = new StackNavigator();
        navigator.attach(activity, activity.root);
    }

    @After
    public void tearDown() {
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE, null);
        System.clearProperty(PgStoreSdkApi.STORE_URI_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void browserDownloadsAStoreTemplateAndHandsItToTheEditor() throws Exception {
        startStore("FO-SANS", "");
        OpenerPage editor = new OpenerPage();
        navigator.push(editor, null);
        PosterFragment browser = openBrowserAt(1);

        // tab 1 is the store's "festival": its template is not installed yet
        RecyclerView grid = gridListing(browser, "TP-S3");
        View itemView = grid.findViewHolderForAdapterPosition(0).itemView;
        PGProductItem item = ((PosterItemAdapter) grid.getAdapter()).getItem(0);
        assertEquals("TP-S3", item.itemGuid);
        assertEquals(View.VISIBLE, itemView.findViewById(R.id.category_download_icon).getVisibility());

        itemView.findViewById(R.id.category_poster_icon).performClick();
        assertEquals(View.VISIBLE, itemView.findViewById(R.id.category_download_wait).getVisibility());
        waitFor(() -> itemView.findViewById(R.id.category_download_wait).getVisibility() != View.VISIBLE);
        assertEquals(2, item.installState);
        assertEquals(View.INVISIBLE, itemView.findViewById(R.id.category_download_icon).getVisibility());
        assertNotNull(PGPosterAPI.getInstance().getResItem("TP-S3"));

        // installed: a tap hands the template back to the editor and closes the browser
        itemView.findViewById(R.id.category_poster_icon).performClick();
        idle();
        assertTrue(editor.isTopPage());
        ProductItemHolder holder = (ProductItemHolder) editor.received.get("key_poster_to_edit");
        assertEquals("TP-S3", holder.item.itemGuid);
    }

    @Test
    public void aTemplateWhoseFontCannotBeFetchedFailsOnceAndOffersTheDownloadAgain() throws Exception {
        // the template names two fonts that are not installed and have no address
        startStore("FO-MISSING", "");
        OpenerPage editor = new OpenerPage();
        navigator.push(editor, null);
        PosterFragment browser = openBrowserAt(1);
        RecyclerView grid = gridListing(browser, "TP-S3");
        View itemView = grid.findViewHolderForAdapterPosition(0).itemView;
        PGProductItem item = ((PosterItemAdapter) grid.getAdapter()).getItem(0);

        AtomicReference<Integer> answers = new AtomicReference<>(0);
        PosterDownloadTask task = new PosterDownloadTask(app, item);
        task.setCallback(new PosterDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(PGProductItem productItem) {
                answers.set(answers.get() + 100);
            }

            @Override
            public void onFailure(String message) {
                answers.set(answers.get() + 1);
            }
        });
        task.startDownload();
        waitFor(() -> answers.get() > 0);
        idle();
        assertEquals(Integer.valueOf(1), answers.get());
        assertEquals(0, item.installState);

        // from the browser: the wait sign goes, the download sign and a toast come back
        itemView.findViewById(R.id.category_poster_icon).performClick();
        waitFor(() -> itemView.findViewById(R.id.category_download_wait).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, itemView.findViewById(R.id.category_download_icon).getVisibility());
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(browser.isTopPage());
    }

    /** The editor's poster menu opens the browser on the tab of its category (mode = index + 1). */
    private PosterFragment openBrowserAt(int mode) {
        EditState state = new EditState();
        state.mode = mode;
        PageParams params = new PageParams();
        params.put("key_edit_to_poster", state);
        PosterFragment browser = new PosterFragment();
        navigator.navigateTo(browser, params);
        idle();
        layout(browser.getView());
        return browser;
    }

    /** the browser page (a grid of one category) that lists the template */
    private RecyclerView gridListing(PosterFragment browser, String guid) {
        ViewGroup pager = browser.getView().findViewById(R.id.poster_rtl_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (list.getAdapter() instanceof PosterItemAdapter
                    && guid.equals(((PosterItemAdapter) list.getAdapter()).getItem(0).itemGuid)) {
                return list;
            }
        }
        throw new AssertionError(guid + " not shown");
    }

    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        idle();
    }

    /** store folder: one template in each of three categories, naming the given font */
    private void startStore(String fontGuid, String fontUrl) throws Exception {
        File root = storeFolder.getRoot();
        writeTemplate(new File(root, "recommend"), "S1", "TP-S1", fontGuid, fontUrl);
        writeTemplate(new File(root, "poster"), "S2", "TP-S2", fontGuid, fontUrl);
        writeTemplate(new File(root, "festival"), "S3", "TP-S3", fontGuid, fontUrl);
        server = new PosterStoreServer(root, 0);
        server.start();
        System.setProperty(PgStoreSdkApi.STORE_URI_PROPERTY, server.getQueryUrl());

        AtomicReference<Boolean> pulled = new AtomicReference<>();
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE,
                (resType, success, status) -> pulled.set(success));
        PGPosterAPI.getInstance().startPullResourceTree();
        waitFor(() -> pulled.get() != null);
        assertTrue(pulled.get());
    }

    private static void writeTemplate(File folder, String key, String guid, String fontGuid, String fontUrl) throws Exception {
        folder.mkdirs();
        String name = key + "_tp_tp_" + guid;
        JSONObject photo = new JSONObject().put("Filter", "").put("WithShape", "").put("ItemType", "photo")
                .put("DataType", "").put("Frame", "0,0,600,800").put("IsHorFlip", "0").put("IsVerFlip", "0")
                .put("IsSuspension", 0);
        JSONObject data = new JSONObject().put("GroupName", "all").put("LayoutType", "fixed").put("Name", key)
                .put("Width", "600").put("Height", "800").put("PhotoCount", "1").put("Background", "ffffff")
                .put("Items", new JSONArray().put(photo));
        JSONArray fonts = new JSONArray().put(new JSONObject().put("guid", fontGuid).put("url", fontUrl).put("key", "F"));
        if (!"FO-SANS".equals(fontGuid)) {
            fonts.put(new JSONObject().put("guid", fontGuid + "-2").put("url", fontUrl).put("key", "F2"));
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")))) {
            out.putNextEntry(new ZipEntry(name + "/index.json"));
            out.write(new JSONObject().put("t", "tp").put("subt", "tp").put("key", key).put("guid", guid)
                    .put("fonts", fonts)
                    .put("effects", new JSONArray())
                    .put("data", new JSONArray().put(data)).toString().getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry(name + "/" + key + "-icon0.jpg"));
            out.write(new byte[]{0});
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    private static <T> T offMainThread(Callable<T> task) throws Exception {
        return Executors.newSingleThreadExecutor().submit(task).get();
    }
}
