package us.renbenix.april.module.edit;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collage editor opened from the layout picker on two photos and a template.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN};

    private Application app;
    private ActivityController<LayoutActivity> controller;
    private LayoutActivity activity;

    @Before
    public void setUp() throws Exception {
        // MainApplication has started: its install puts the built-in packs and the template DB in place
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await("the install", () -> InstallFlags.isAllInstalled(app));
        AppDataInstaller.getInstance().install(app);
        await("the templates", () -> LayoutDataMaker.getInstance().getLayouts(2, LayoutDataMaker.LayoutType.TEMPLATE_1_1) != null);
        ImageCacheManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ImageCacheManager.getInstance().reset();
    }

    @Test
    public void opens() throws Exception {
        JigsawEditTableView table = openEditor("z2");
        JigsawTouchTableView touchTable = table.getJigsawTouchTableView();
        assertNotNull(touchTable);
        assertEquals(2, touchTable.getJigsawViewGroupList().size());
    }

    // ---- the app's way in: the layout picker with two photos, a tap on a template ----

    private JigsawEditTableView openEditor(String template) throws Exception {
        controller = Robolectric.buildActivity(LayoutActivity.class).setup();
        activity = controller.get();
        idle();
        for (int i = 0; i < COLORS.length; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            ImageCacheManager.getInstance().addData(new UriData(uri, solid(160, 120, COLORS[i])));
        }
        idle();
        RecyclerView strip = findLiveStrip(activity.getWindow().getDecorView());
        assertNotNull("the picker's template strip", strip);
        PreviewLiveAdapter adapter = (PreviewLiveAdapter) strip.getAdapter();
        await("the templates for two photos", () -> adapter.getItemCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JigsawData d = adapter.getPreviewData(i);
            names.append(d == null ? "null" : d.getName()).append(',');
        }
        System.out.println("STRIP " + names);
        int index = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JigsawData data = adapter.getPreviewData(i);
            if (data != null && template.equals(data.getName())) {
                index = i;
            }
        }
        assertTrue("template " + template + " in the strip", index >= 0);
        strip.scrollToPosition(index);
        idle();
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        JigsawEditTableView table = activity.findViewById(R.id.free_edit_table);
        assertNotNull("the editor's table", table);
        return table;
    }

    private static RecyclerView findLiveStrip(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PreviewLiveAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findLiveStrip(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
