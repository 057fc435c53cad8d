/*
 * Covers poster templates: the built-in pack, the category tree pulled from a store served out of
 * a temporary folder, and template and filter downloads from that store. setUp mirrors app start:
 * it inits the APIs, then installs the built-in filters and posters off the main thread. Store
 * tests write template zips into the folder, start PosterStoreServer on it and point the store URI
 * property at it; tearDown undoes the listener, the property and the server. Results of async
 * pulls and downloads arrive through listeners that the helpers turn into a value and wait on with
 * await.
 */
package us.renbenix.resource.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.await;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.renbenix.common.network.HttpRequestQueue;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGPosterTag;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.download.SimpleDownloadListener;
import us.renbenix.resource.store.jsonbean.Status;
import us.renbenix.resource.store.server.PosterStoreServer;

/**
 * Posters: the built-in pack, the store's tree and a template's download, against the local store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterApiTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so store files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder storeFolder = new TemporaryFolder();

    private Application app;
    /**
     * Stays null unless startStore ran, which is why tearDown checks it.
     */
    private PosterStoreServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ResourceTestState.forgetCaches();
        // MainApplication and InstallManager.init
        HttpRequestQueue.initInApp(app);
        PGPosterAPI.getInstance().setDebug(false);
        PGProductResMgr.instance().setDebug(false);
        PGFontAPI.getInstance().init(app);
        PGMetroAPI.getInstance().init(app);
        PGPosterAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        // Runs after all inits, before the built-in install below.
        PgStoreSdkApi.getInstance().updateDBState(PGPosterAPI.POSTER_TYPE);
        // the built-in posters, installed off the main thread as the install tasks do
        assertTrue(offMainThread(() -> PGFilterAPI.getInstance().installInnerRes()));
        assertTrue(offMainThread(() -> PGPosterAPI.getInstance().installInnerRes()));
    }

    @After
    public void tearDown() {
        // Clears the listener a test registered, so it cannot catch events from a later test.
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE, null);
        System.clearProperty(PgStoreSdkApi.STORE_URI_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void builtInPostersReadBackAsCategoriesGroupsAndItems() throws Exception {
        PGPosterAPI api = PGPosterAPI.getInstance();
        // Two categories are installed: the recommendation and "poster".
        assertEquals(2, api.getAllCategory().size());

        // home: the recommendation's groups
        PGProductCategory recommend = api.getRecommendCategory(true);
        assertEquals("recommend", api.getCategoryTag(recommend.pid).jsonKey);
        assertEquals(1, recommend.productCategoryList.size());
        // The recommendation has one group, and that group is flagged hot.
        assertTrue(api.getGroupTag(recommend.productCategoryList.get(0).pid).hot);

        // poster editor menu: the other categories, each with its group "all" of installed templates
        List<PGProductCategory> menu = api.getAllCategoryAndFilterRecommend();
        // The menu drops the recommendation, which leaves only "poster".
        assertEquals(1, menu.size());
        assertEquals("poster", api.getCategoryTag(menu.get(0).pid).jsonKey);
        PGProductCategory all = menu.get(0).productCategoryList.get(0);
        assertEquals("all", api.getGroupTag(all.pid).name);
        // The "poster" category's single group "all" holds the three built-in templates.
        assertEquals(3, all.productItemList.size());
        PGProductItem p2 = all.productItemList.get(1);
        // 2 is the install state a template also reaches after a store download, as in
        // templateDownloadedFromTheStoreInstallsWithItsFilter.
        assertEquals(2, p2.installState);
        assertEquals(0, api.getProductCategoryIndex(p2, -1));

        // an item's tag, icon and template
        PGPosterTag tag = api.getPosterTag(p2.pid);
        // The second template takes up to two photos.
        assertEquals(2, tag.maxCount);
        assertTrue(new File(api.getProductIcon(tag.icon).uri).isFile());
        PGPosterResItem template = api.getResItem(p2.itemGuid);
        assertEquals("P2-icon0.jpg", template.datas.get(0).name);
        assertEquals(3, template.datas.get(0).items.size());
        // The template's first data file must exist under the install path after install.
        assertTrue(new File(PGProductResMgr.instance().getPdtInstallPath(template) + template.datas.get(0).name).isFile());

        // two chosen photos: only the two-photo template stays
        List<PGProductItem> forTwo = api.getAllCategory(2).get(1).productCategoryList.get(0).productItemList;
        assertEquals(1, forTwo.size());
        assertEquals(p2.itemGuid, forTwo.get(0).itemGuid);

        // an upgraded app upgrades the pack: same catalogue, nothing twice
        assertTrue(offMainThread(() -> PGPosterAPI.getInstance().upgradeInnerRes()));
        assertEquals(2, api.getAllCategory().size());
        assertEquals(3, PgStoreSdkApi.getInstance().getAllResItem(PGPosterAPI.POSTER_TYPE).size());
    }

    @Test
    public void treePulledFromTheStoreAddsACategory() throws Exception {
        startStore();

        // pullTree returns the success flag the store listener reported.
        assertTrue(pullTree());

        PGPosterAPI api = PGPosterAPI.getInstance();
        // A single pull makes exactly one query to the server.
        assertEquals(1, server.getQueryCount());
        // The tree adds "festival" to the two built-in categories, and the menu lists it first.
        assertEquals(3, api.getAllCategory().size());
        List<PGProductCategory> menu = api.getAllCategoryAndFilterRecommend();
        assertEquals(2, menu.size());
        assertEquals("festival", api.getCategoryTag(menu.get(0).pid).jsonKey);
        PGProductItem item = menu.get(0).productCategoryList.get(0).productItemList.get(0);
        // Items from a pulled tree start at install state 0, since only their download address is
        // known.
        assertEquals(0, item.installState);
        // The address is the server's base URL plus /zips/ and the zip name key_tp_tp_guid, here
        // S3_tp_tp_TP-S3.zip.
        assertEquals(server.getBaseUrl() + "/zips/S3_tp_tp_TP-S3.zip", api.getDownloadTag(item.pid).url);
    }

    @Test
    public void templateDownloadedFromTheStoreInstallsWithItsFilter() throws Exception {
        startStore();
        assertTrue(pullTree());
        PGPosterAPI api = PGPosterAPI.getInstance();
        PGProductItem item = api.getAllCategoryAndFilterRecommend().get(0).productCategoryList.get(0).productItemList.get(0);
        // Before the download the template is only in the tree and cannot be read back.
        assertNull(api.getResItem(item.itemGuid));

        assertEquals("ok", download(api.getDownloadTag(item.pid).url, item));

        PGPosterResItem template = api.getResItem(item.itemGuid);
        assertNotNull(template);
        // The same item object now carries install state 2.
        assertEquals(2, item.installState);
        assertTrue(new File(PGProductResMgr.instance().getPdtInstallPath(template) + template.datas.get(0).name).isFile());

        // its filter is missing: fetched from the address the store wrote into the template
        String filterUrl = template.effects.get(0).uri;
        // startStore wrote "${store}/zips/FX_r_ft_FT-X.zip" into the template, and it reads back
        // with ${store} replaced by the server's base URL.
        assertEquals(server.getBaseUrl() + "/zips/FX_r_ft_FT-X.zip", filterUrl);
        assertNull(PGFilterAPI.getInstance().getResItem("FT-X"));
        // A bare item with just type and guid is enough for the download to install it as a
        // filter.
        PGProductItem filter = new PGProductItem();
        filter.type = PGFilterAPI.FILTER_TYPE;
        filter.itemGuid = "FT-X";
        assertEquals("ok", download(filterUrl, filter));
        assertEquals("FX", PGFilterAPI.getInstance().getResItem("FT-X").key);
    }

    @Test
    public void aTreeThatFailsToStoreLeavesTheCatalogue() throws Exception {
        // the store's answer with a category that lacks its groups: storing it fails half way
        Status status = new Gson().fromJson("{'status':'200','data':[{'t':'tp','lang':'en','v':'1','cnt':1,'tags':[],'nodes':"
                + "[{'pid':'store_x','cnt':0,'tags':[{'key':'category_Info','json':{'key':'x'}}]}]}]}", Status.class);
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The listener is set before parsing so the outcome is not missed.
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE, (resType, success, answer) -> result.set(success));
        PgStoreSdkApi.getInstance().parseResourceTreeJson("en", PGPosterAPI.POSTER_TYPE, status);
        await(20000, () -> result.get() != null);

        assertFalse(result.get());
        // The failed store leaves the built-in two categories in place.
        assertEquals(2, PGPosterAPI.getInstance().getAllCategory().size());
    }

    @Test
    public void pullWithoutNetworkDoesNothing() throws Exception {
        startStore();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pull must not reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        PGPosterAPI.getInstance().startPullResourceTree();
        // Gives any background pull time to run and posted work time to land before the counts are
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, server.getQueryCount());
        assertEquals(2, PGPosterAPI.getInstance().getAllCategory().size());
    }

    /** store folder: a template in each of three categories, and the filter the festival template names */
    private void startStore() throws Exception {
        // Each category folder gets one template zip: recommend and poster name the installed
        // filter FT-A01 with no url, while festival names FT-X and its zip address.
        File root = storeFolder.getRoot();
        writeTemplate(new File(root, "recommend"), "S1", "TP-S1", "FT-A01", "");
        writeTemplate(new File(root, "poster"), "S2", "TP-S2", "FT-A01", "");
        writeTemplate(new File(root, "festival"), "S3", "TP-S3", "FT-X", "${store}/zips/FX_r_ft_FT-X.zip");
        JSONObject cmd = new JSONObject().put("cmd", "FX").put("device", 0);
        JSONObject param = new JSONObject().put("key", "EffectOpacity").put("value", "100").put("default", "100")
                .put("cmdType", "").put("type", "int").put("effectKey", "");
        // The filter zip sits at the folder root, with its index under a folder named after the
        // zip.
        writeZip(new File(root, "FX_r_ft_FT-X.zip"), "FX_r_ft_FT-X/index.json", new JSONObject()
                .put("t", "r").put("subt", "ft").put("key", "FX").put("guid", "FT-X")
                .put("params", new JSONObject().put("items", new JSONArray().put(param)))
                .put("cmds", new JSONObject().put("makeCmd", new JSONArray().put(cmd)).put("preCmd", new JSONArray().put(cmd))));
        // The server serves the folder; the store URI property below sends the API's queries to
        // it.
        server = new PosterStoreServer(root, 0);
        server.start();
        System.setProperty(PgStoreSdkApi.STORE_URI_PROPERTY, server.getQueryUrl());
    }

    private static void writeTemplate(File folder, String key, String guid, String effectGuid, String effectUrl) throws Exception {
        folder.mkdirs();
        // For example key S1 and guid TP-S1 give S1_tp_tp_TP-S1.zip, holding
        // S1_tp_tp_TP-S1/index.json and S1_tp_tp_TP-S1/S1-icon0.jpg.
        String name = key + "_tp_tp_" + guid;
        // One data entry: group "all", fixed layout, 600x800, one photo, white background, no
        // items.
        JSONObject data = new JSONObject().put("GroupName", "all").put("LayoutType", "fixed").put("Name", key)
                .put("Width", "600").put("Height", "800").put("PhotoCount", "1").put("Background", "ffffff")
                .put("Items", new JSONArray());
        writeZip(new File(folder, name + ".zip"), name + "/index.json", new JSONObject()
                .put("t", "tp").put("subt", "tp").put("key", key).put("guid", guid)
                .put("fonts", new JSONArray().put(new JSONObject().put("guid", "FO-SANS").put("url", "").put("key", "DejaVuSans")))
                .put("effects", new JSONArray().put(new JSONObject().put("guid", effectGuid).put("url", effectUrl).put("key", "FX")))
                .put("data", new JSONArray().put(data)), name + "/" + key + "-icon0.jpg");
    }

    /**
     * Writes the index entry, then each named file as a single zero byte; closing the stream ends
     * the last entry.
     */
    private static void writeZip(File zip, String indexName, JSONObject index, String... blankFiles) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(indexName));
            out.write(index.toString().getBytes("UTF-8"));
            for (String blank : blankFiles) {
                out.putNextEntry(new ZipEntry(blank));
                out.write(new byte[]{0});
            }
        }
    }

    /** MainActivity.pullPosterTree with a network: pull and wait for the store's answer to be stored */
    private boolean pullTree() throws Exception {
        // Stays null until the listener fires, which is what await waits for.
        AtomicReference<Boolean> result = new AtomicReference<>();
        PgStoreSdkApi.getInstance().setDataChangedListener(PGPosterAPI.POSTER_TYPE,
                (resType, success, status) -> result.set(success));
        PGPosterAPI.getInstance().startPullResourceTree();
        await(20000, () -> result.get() != null);
        return result.get();
    }

    /** PosterDownloadTask.downloadItem: download, then wait for the installed (or failed) answer */
    private static String download(String url, PGProductItem item) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // Events are matched by identity with the given item, so other downloads of the same type
        // are ignored.
        SimpleDownloadListener listener = new SimpleDownloadListener() {
            @Override
            public void onDownloadItemSuccess(String path, Object tag) {
                if (tag == item) {
                    result.set("ok");
                }
            }

            @Override
            public void onDownloadFail(Exception e, Object tag) {
                if (tag == item) {
                    // A failure returns the exception's text so the assertion shows why.
                    result.set(String.valueOf(e));
                }
            }
        };
        PgStoreSdkApi.getInstance().download(url, item);
        PgStoreSdkApi.getInstance().registerDownloadListener(item.type, listener);
        await(20000, () -> result.get() != null);
        // The listener is removed so it does not outlive this download.
        PgStoreSdkApi.getInstance().unRegisterListener(item.type, listener);
        return result.get();
    }

    private static <T> T offMainThread(Callable<T> task) throws Exception {
        // Each call uses a new single-thread executor; get() blocks and rethrows whatever the task
        // threw.
        return Executors.newSingleThreadExecutor().submit(task).get();
    }
}
