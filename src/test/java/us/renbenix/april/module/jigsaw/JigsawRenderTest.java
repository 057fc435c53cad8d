/*
 * Draws collages filled with single-colour photos and checks real pixel colours, which needs the
 * NATIVE graphics mode. Each photo index has a known colour, so the colour at the centre of a cell
 * names the photo drawn there. assertCellColours recovers each cell's photo index from the digits
 * in its URI file name. One test goes through PreviewBitmapCache at the preview template size, the
 * other through LayoutParamsFactory at the output size. tearDown clears both the photo cache and
 * the static preview bitmap cache.
 */
package us.renbenix.april.module.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.AppTestSupport.named;
import static us.renbenix.april.AppTestSupport.solid;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.april.module.util.LayoutParamsFactory;

/**
 * Collage templates from the template DB (pg_layout.db, copied by AppDataInstaller, read by LayoutDataMaker)
 * filled with photos of known colours from ImageCacheManager and drawn by the table view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawRenderTest {
    /**
     * Photo i is filled with COLORS[i], so at most four photos can be registered.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScreenUtil.getInstance().init(app);
        RtlCompat.init(app);
        x.Ext.init(app);
        AppDataInstaller.getInstance().setContext(app);
        assertTrue(AppDataInstaller.getInstance().copyDatabases());
        LayoutDataMaker.getInstance().loadDb();
        ImageCacheManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        ImageCacheManager.getInstance().reset();
        PreviewBitmapCache.clearCache();
    }

    /** photos of the given colours, 4:3, in the selected-photo store */
    private List<Uri> putPhotos(int count) {
        List<UriBitmapEntry> entries = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            entries.add(new UriBitmapEntry(uri, solid(40, 30, COLORS[i]), solid(160, 120, COLORS[i])));
            uris.add(uri);
        }
        ImageCacheManager.getInstance().refresh(entries);
        return uris;
    }

    /** the colour at the centre of each photo cell is the colour of the photo the template put there */
    private static void assertCellColours(Bitmap bitmap, JigsawData data) {
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            PhotoItemData photo = (PhotoItemData) item;
            Rect cell = JigsawDataTools.toPixelRect(bitmap.getWidth(), bitmap.getHeight(), photo.getRectF());
            // Strips every non-digit from the file name, so "photo2.jpg" gives 2, the index into
            // COLORS.
            int index = Integer.parseInt(photo.getUri().getLastPathSegment().replaceAll("\\D", ""));
            // Hex strings make a failure message show readable ARGB values; the message names the
            // cell and the template.
            assertEquals("cell " + cell + " of " + data.getName(),
                    Integer.toHexString(COLORS[index]), Integer.toHexString(bitmap.getPixel(cell.centerX(), cell.centerY())));
        }
    }

    @Test
    public void twoPhotosRenderIntoTheirTemplatePreview() {
        List<Uri> uris = putPhotos(2);
        // the preview grid's path: filled templates for the photo count, fitted, drawn by PreviewBitmapCache
        List<JigsawData> templates = LayoutDataMaker.getInstance().getFilledLayouts(uris, LayoutDataMaker.LayoutType.TEMPLATE_1_1, 2);
        // Templates are fitted before drawing, as the preview grid fits them before handing them
        // to PreviewBitmapCache.
        JigsawDataTools.fitJigsawDataList(templates);
        JigsawData halves = named(templates, "r2");

        int[] size = PreviewSizes.getTemplateSize(1, 1);
        Bitmap bitmap = new PreviewBitmapCache(app).getPhotoBitmap(new ImageSize(size[0], size[1]), halves);

        assertEquals(size[0], bitmap.getWidth());
        assertEquals(size[1], bitmap.getHeight());
        // Quarter and three-quarter widths at mid-height are the centres of the left and right
        // halves of the "r2" template.
        assertEquals(COLORS[0], bitmap.getPixel(size[0] / 4, size[1] / 2));
        assertEquals(COLORS[1], bitmap.getPixel(size[0] * 3 / 4, size[1] / 2));
        assertCellColours(bitmap, halves);
    }

    @Test
    public void fourPhotosRenderAtTheOutputSize() {
        List<Uri> uris = putPhotos(4);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 4:3, cells in column order: the second photo goes bottom left
        JigsawData data = named(LayoutDataMaker.getInstance().getFilledLayouts(uris, LayoutDataMaker.LayoutType.TEMPLATE_4_3, 4), "r19");
        int[] size = LayoutParamsFactory.getLayoutSize(data);
        // Matrices are computed for the exact output size that the render below uses.
        JigsawDataTools.refreshPhotoMatrices(data, size[0], size[1], false);

        Bitmap bitmap = LayoutParamsFactory.renderBitmap(data, size[0], size[1], null, activity);

        // 2048x1536 is the size getLayoutSize gives for this 4:3 template.
        assertEquals(2048, bitmap.getWidth());
        assertEquals(1536, bitmap.getHeight());
        // (512, 1152) is 2048/4 and 1536*3/4, the centre of the bottom-left quarter, which holds
        // photo 1; (1536, 384) is the centre of the top-right quarter, which holds photo 2.
        assertEquals(COLORS[1], bitmap.getPixel(512, 1152));
        assertEquals(COLORS[2], bitmap.getPixel(1536, 384));
        assertCellColours(bitmap, data);
    }
}
