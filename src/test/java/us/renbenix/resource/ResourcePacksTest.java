/*
 * Installs the built-in filter, font and metro packs the way the app's first start does and reads
 * them back through the public APIs. setUp clears cached singleton state and runs each API's init;
 * installPacks then runs the three installs at once on a pool of threads. The tests check item
 * counts and file paths after one install and after a repeated install, and they check that a pack
 * with one bad item records nothing. Test packs are built as zips holding a single index.json.
 */
package us.renbenix.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.store.PgStoreSdkApi;

/**
 * The built-in filter, font and metro packs: installed at first start as InstallManager does it, read back by the menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePacksTest {

    /**
     * Set in setUp; writePack uses its cache dir for the test zips.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before the inits so they start from empty caches rather than maps left by an
        // earlier test.
        ResourceTestState.forgetCaches();
        // InstallManager.init
        PGProductResMgr.instance().setDebug(false);
        PGFontAPI.getInstance().init(app);
        PGMetroAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
    }

    /** InstallManager.startInstall: the tasks run at once on a thread pool. */
    private void installPacks() throws Exception {
        // Three threads, one for each install, so all three run at the same time and may touch the
        // shared product database concurrently.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        List<Future<Boolean>> results = new ArrayList<>();
        results.add(executor.submit(() -> PGFontAPI.getInstance().installInnerRes()));
        results.add(executor.submit(() -> PGFilterAPI.getInstance().installInnerRes()));
        results.add(executor.submit(() -> PGMetroAPI.getInstance().installInnerRes()));
        // shutdown lets the pool's threads end once the tasks finish; the submitted tasks still
        // run.
        executor.shutdown();
        for (Future<Boolean> result : results) {
            // get() blocks until each install ends and rethrows any exception from it, so a failed
            // or throwing install fails the test.
            assertTrue(result.get());
        }
    }

    @Test
    public void packsInstallAndReadBackThroughTheApis() throws Exception {
        installPacks();

        // filter menu: filters by key, their opacity param, command and icon
        List<PGFilterResItem> filters = PGFilterAPI.getInstance().getAllResItem();
        // Two filters: the built-in pack ships April_A01 and one other.
        assertEquals(2, filters.size());
        PGFilterResItem a01 = PGFilterAPI.getInstance().getResItemByKey("April_A01");
        assertEquals("FT-A01", a01.guid);
        // The opacity param carries an empty gpu_cmd, not a missing one.
        assertEquals("", a01.params.get("EffectOpacity").gpu_cmd);
        assertEquals("April_A01", a01.makeCmd.get(0).cmd);
        assertEquals("April_A01", a01.preCmd.get(0).cmd);
        // The icon's uri is a local file path that must exist after install.
        assertTrue(new File(PGFilterAPI.getInstance().getProductIcon(a01.guid).uri).isFile());

        // font keyboard: the built-in Rotobo first, then the two fonts with their files
        List<PGFontResItem> fonts = PGFontAPI.getInstance().getAllResItem();
        // Three fonts: the built-in one listed first, then the two installed font files.
        assertEquals(3, fonts.size());
        assertEquals("Rotobo", fonts.get(0).key);
        PGFontResItem sans = PGFontAPI.getInstance().getResItem("FO-SANS");
        assertEquals("DejaVuSans.ttf", sans.name);
        // The file name is appended directly to the install path to reach the copied font file.
        assertTrue(new File(PGProductResMgr.instance().getPdtInstallPath(sans) + sans.name).isFile());
        assertNotNull(PGFontAPI.getInstance().getTypeface("FO-SANS"));

        // metro menu: cards with their items and icons
        List<PGMetroResItem> metros = PGMetroAPI.getInstance().getAllResItem();
        assertEquals(2, metros.size());
        for (PGMetroResItem metro : metros) {
            assertEquals(2, metro.items.size());
            assertTrue(new File(PGMetroAPI.getInstance().getMetroIcon(metro.icon)).isFile());
        }
    }

    @Test
    public void secondInstallOfTheSamePacksAddsNothing() throws Exception {
        installPacks();
        // Installing again must leave the counts of the first install: 2 filters, 3 fonts, and 2
        // metro cards of 2 items each.
        installPacks();

        assertEquals(2, PGFilterAPI.getInstance().getAllResItem().size());
        assertEquals(3, PGFontAPI.getInstance().getAllResItem().size());
        List<PGMetroResItem> metros = PGMetroAPI.getInstance().getAllResItem();
        assertEquals(2, metros.size());
        for (PGMetroResItem metro : metros) {
            assertEquals(2, metro.items.size());
        }
    }

    @Test
    public void itemMissingARequiredKeyFailsItsWholeZip() throws Exception {
        JSONObject good = filterItem("April_B02", "FT-B02");
        JSONObject bad = filterItem("April_C01", "FT-C01");
        // Removing cmdType from the bad item's only param is what makes the whole zip fail.
        bad.getJSONObject("params").getJSONArray("items").getJSONObject(0).remove("cmdType");
        String badZip = writePack("bad.zip", good, bad);

        // false means the install failed, and the empty list shows the good item B02 was not kept
        // either.
        assertFalse(PGProductResMgr.instance().installMultiZip(PGFilterAPI.FILTER_TYPE, badZip, false));
        assertTrue(PGFilterAPI.getInstance().getAllResItem().isEmpty());

        // nothing of it was recorded: the mended pack installs both items
        PGFilterAPI.getInstance().clearCacheRes();
        // Same good item plus a complete C01, so both install and the count is 2.
        String goodZip = writePack("good.zip", good, filterItem("April_C01", "FT-C01"));
        assertTrue(PGProductResMgr.instance().installMultiZip(PGFilterAPI.FILTER_TYPE, goodZip, false));
        assertEquals(2, PGFilterAPI.getInstance().getAllResItem().size());
    }

    /**
     * A minimal filter entry: type r, subtype ft, one EffectOpacity param with empty cmdType and
     * effectKey, and the same cmd object in both makeCmd and preCmd.
     */
    private static JSONObject filterItem(String key, String guid) throws Exception {
        JSONObject param = new JSONObject().put("key", "EffectOpacity").put("value", "100").put("default", "100")
                .put("cmdType", "").put("type", "int").put("effectKey", "");
        JSONObject cmd = new JSONObject().put("cmd", key).put("device", 0);
        return new JSONObject().put("t", "r").put("subt", "ft").put("key", key).put("guid", guid)
                .put("params", new JSONObject().put("items", new JSONArray().put(param)))
                .put("cmds", new JSONObject().put("makeCmd", new JSONArray().put(cmd)).put("preCmd", new JSONArray().put(cmd)));
    }

    /**
     * Puts all items into one index.json at the zip root as {"items":[...]}; for example two items
     * give one entry listing both.
     */
    private String writePack(String name, JSONObject... items) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        // Files go to the app cache dir, and the absolute path is what installMultiZip takes.
        File zip = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.json"));
            out.write(new JSONObject().put("items", array).toString().getBytes("UTF-8"));
            out.closeEntry();
        }
        return zip.getAbsolutePath();
    }
}
