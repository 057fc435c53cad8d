/*
 * Tests PGEditCoreAPI rendering once installFilterPack has installed the inner filter pack and
 * kept its first item. Result is the edit callback: it records code, result and thread, and
 * releases a one-shot latch that preview waits on for up to 10 seconds. The tests cover a filter
 * preview's output bitmap and thread, the opacity written into a built filter copy, and the
 * failure code for a missing texture or filter.
 */
package us.renbenix.edit.sdk.core;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import us.renbenix.edit.sdk.core.effect.PGBathroomEffect;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.store.PgStoreSdkApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditCoreTest {

    private Application app;
    private PGFilterResItem installedFilter;

    /** The result of one preview: its code, its result and the thread it came on. */
    private static class Result implements IPGEditCallback {
        /**
         * A count of one releases await at the first callback; later callbacks overwrite the
         * fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Integer.MIN_VALUE marks a callback that never came, since both codes asserted below are
         * 0 and -1.
         */
        int code = Integer.MIN_VALUE;
        Object result;
        Thread thread;

        @Override
        public void onEditFinish(int code, Object result) {
            this.code = code;
            this.result = result;
            // The calling thread is kept so a test can check the callback did not come on the
            // test's own thread.
            this.thread = Thread.currentThread();
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void installFilterPack() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ResourceTestState.forgetCaches();
        // as InstallManager.init and the FILTER install task do it
        PGProductResMgr.instance().setDebug(false);
        PGEditCoreAPI.init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        assertTrue(PGFilterAPI.getInstance().installInnerRes());
        assertFalse(PGFilterAPI.getInstance().getAllResItem().isEmpty());
        // The first installed item supplies the key used for the filter effects below.
        installedFilter = PGFilterAPI.getInstance().getAllResItem().get(0);
    }

    private static Bitmap knownPixels() {
        int[] colors = new int[4 * 3];
        for (int i = 0; i < colors.length; i++) {
            // Each of the 12 pixels is opaque and gets a different colour from its index, so
            // outputs can be compared pixel by pixel.
            colors[i] = 0xFF000000 | (i * 0x150B07);
        }
        return Bitmap.createBitmap(colors, 4, 3, Bitmap.Config.ARGB_8888);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return colors;
    }

    private Result preview(PGEditCoreAPI api, Bitmap src) throws InterruptedException {
        Result result = new Result();
        api.preview(src, 0, result);
        return result.await();
    }

    @Test
    public void filterPreviewReturnsTheRenderedBitmapOnTheRenderThread() throws Exception {
        PGEditCoreAPI api = new PGEditCoreAPI(app);
        api.onCreate(null);
        api.onResume(app, null);

        PGFilterEffect effect = new PGFilterEffect();
        effect.setEffectKey(installedFilter.key);
        effect.setOpacity(80);
        // The effect list is cleared before the filter and normal effects are added, in that
        // order.
        api.clearEffect();
        api.addEffect(effect);
        api.addEffect(new PGNormalEffect());

        Bitmap src = knownPixels();
        Result result = preview(api, src);

        assertEquals(0, result.code);
        Bitmap out = (Bitmap) result.result;
        assertNotEquals(Thread.currentThread(), result.thread);
        assertEquals(4, out.getWidth());
        assertEquals(3, out.getHeight());
        // The output keeps the source's 4x3 size and every one of its pixels.
        assertArrayEquals(pixels(src), pixels(out));
        api.onPause();
        api.onDestroy();
    }

    @Test
    public void filterEffectRendersACopyOfTheInstalledFilterWithItsOpacity() {
        PGFilterEffect effect = new PGFilterEffect();
        effect.setEffectKey(installedFilter.key);
        effect.setOpacity(40);

        PGFilterResItem built = effect.buildResItem();

        assertEquals(installedFilter.key, built.key);
        assertEquals(installedFilter.makeCmd.valueAt(0).cmd, built.makeCmd.valueAt(0).cmd);
        String opacity = null;
        for (PGFilterParam param : built.params.values()) {
            // The opacity parameter is taken to be the one without a gpu_cmd; if several match,
            // the last one read wins.
            if (param.gpu_cmd == null || param.gpu_cmd.isEmpty()) {
                opacity = param.value;
            }
        }
        assertEquals("40", opacity);
        // the installed (cached) filter keeps its own value
        for (PGFilterParam param : PGFilterAPI.getInstance().getResItemByKey(installedFilter.key).params.values()) {
            assertNotEquals("40", param.value);
        }
    }

    @Test
    public void failedStepReportsItsCodeAndNoBitmap() throws Exception {
        PGEditCoreAPI api = new PGEditCoreAPI(app);
        api.onCreate(null);

        // a texture the effect needs is missing: the process strategy fails on it
        PGBathroomEffect bathroom = new PGBathroomEffect();
        bathroom.setTexturePath(new File(app.getFilesDir(), "no_such_texture.jpg").getPath());
        api.clearEffect();
        api.addEffect(bathroom);
        Result missingTexture = preview(api, knownPixels());
        // A failure reports -1 and a null result, not an exception.
        assertEquals(-1, missingTexture.code);
        assertNull(missingTexture.result);

        // a filter that is not installed gives nothing to render
        PGFilterEffect notInstalled = new PGFilterEffect();
        notInstalled.setEffectKey("No_Such_Filter");
        api.clearEffect();
        api.addEffect(notInstalled);
        Result nothingToRender = preview(api, knownPixels());
        assertEquals(-1, nothingToRender.code);
        assertNull(nothingToRender.result);

        // after a failure the next render still works
        api.clearEffect();
        api.addEffect(new PGNormalEffect());
        Result normal = preview(api, knownPixels());
        assertEquals(0, normal.code);
        assertNotNull(normal.result);
        api.onDestroy();
    }
}
