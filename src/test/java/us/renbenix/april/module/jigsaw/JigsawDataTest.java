/*
 * Runs collage data operations against the real template database and checks only their results.
 * Before each test, setUp initialises screen metrics and the xUtils extension, copies the bundled
 * databases, loads the templates and empties the shared ImageCacheManager singleton. putPhotos
 * then registers photos, each with a small and a large bitmap, both in that cache and in the local
 * maps that the rescale test passes in by hand. The third test builds its collage item by item and
 * touches neither the database nor the cache. The cache is reset again after each test so photos
 * from one test never reach the next.
 */
package us.renbenix.april.module.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.AppTestSupport.named;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * The data rules the collage rendering rests on: rescaling a collage to another size, templates with more
 * cells than photos, and the copy of a collage and its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JigsawDataTest {
    /**
     * Filled by putPhotos in index order and never cleared inside a test, so uris.get(i) is always
     * the photo whose file name ends in i.
     */
    private final List<Uri> uris = new ArrayList<>();
    /**
     * The exact bitmap objects given to the cache, so mapped() measures the same sizes that
     * rescaleJigsawData reads from these maps.
     */
    private final Map<Uri, Bitmap> small = new HashMap<>();
    private final Map<Uri, Bitmap> large = new HashMap<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenUtil.getInstance().init(app);
        x.Ext.init(app);
        AppDataInstaller.getInstance().setContext(app);
        // Asserted so that a failed copy stops the test here, and loadDb never runs after it.
        assertTrue(AppDataInstaller.getInstance().copyDatabases());
        LayoutDataMaker.getInstance().loadDb();
        // The cache is a process-wide singleton, so photos left by an earlier test would otherwise
        // still be found.
        ImageCacheManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        ImageCacheManager.getInstance().reset();
    }

    /**
     * Each call appends to uris, small and large and hands the whole batch to the cache in one
     * refresh call.
     */
    private void putPhotos(int count) {
        List<UriBitmapEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            // landscape small copy, the large one four times as big
            Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // 160 / 40 = 4 and 120 / 30 = 4, so both copies keep the same 4:3 shape and differ
            // only in scale.
            Bitmap big = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            entries.add(new UriBitmapEntry(uri, thumb, big));
            uris.add(uri);
            small.put(uri, thumb);
            large.put(uri, big);
        }
        ImageCacheManager.getInstance().refresh(entries);
    }

    /**
     * Maps the bitmap's full bounds through the matrix to get where the photo lands in view
     * pixels; a 2x scale on a 40x30 bitmap gives (0, 0, 80, 60).
     */
    private static RectF mapped(Matrix matrix, Bitmap bitmap) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Test
    public void rescalingMovesEachPhotoToTheLargeBitmapAtTheNewSize() {
        putPhotos(2);
        // preview size with the small copies (the preview grid), then twice as big with the large ones (the editor)
        JigsawData preview = named(LayoutDataMaker.getInstance().getFilledLayouts(uris, LayoutDataMaker.LayoutType.TEMPLATE_1_1, 2), "r3");
        // The preview matrices have to exist before rescaling, because the rescale starts from
        // them and mapped() reads them as the "before" position.
        JigsawDataTools.refreshPhotoMatrices(preview, 200, 200, true);
        // Arguments are the old size, then the new size, then the small and large bitmap maps;
        // here each side is doubled, 200 to 400.
        JigsawData edit = JigsawDataTools.rescaleJigsawData(preview, 200, 200, 400, 400, small, large);

        assertEquals(2, edit.getJigsawItemDataList().size());
        for (int i = 0; i < 2; i++) {
            PhotoItemData before = (PhotoItemData) preview.getJigsawItemDataList().get(i);
            PhotoItemData after = (PhotoItemData) edit.getJigsawItemDataList().get(i);
            assertEquals(before.getId(), after.getId());
            assertEquals(before.getUri(), after.getUri());
            // Cell rects are fractions of the collage, so a change of pixel size must leave them
            // unchanged.
            assertEquals(before.getRectF(), after.getRectF());
            assertFalse(after.isSmall());
            // the large bitmap lands where the small one was, at twice the size, and still covers its cell
            RectF was = mapped(before.getMatrix(), small.get(before.getUri()));
            RectF now = mapped(after.getMatrix(), large.get(after.getUri()));
            // A tolerance of 1.5 px allows for float rounding. The large bitmap is 4x the small
            // one per side but is drawn only 2x as large, so its matrix scale must be half the
            // preview's.
            assertEquals(was.left * 2, now.left, 1.5f);
            assertEquals(was.top * 2, now.top, 1.5f);
            assertEquals(was.width() * 2, now.width(), 1.5f);
            // toPixelRect turns the fractional cell into pixels of the 400x400 collage; the 1 px
            // slack absorbs rounding at the cell edges.
            Rect cell = JigsawDataTools.toPixelRect(400, 400, after.getRectF());
            assertTrue(now.width() >= cell.width() - 1 && now.height() >= cell.height() - 1);
            // the source collage is not touched
            assertNotSame(before.getMatrix(), after.getMatrix());
        }

        // without a large bitmap the item keeps the small one and says so
        Map<Uri, Bitmap> onlyFirst = new HashMap<>();
        // Only the first photo gets a large bitmap, so the second must fall back to its small one.
        onlyFirst.put(uris.get(0), large.get(uris.get(0)));
        JigsawData partly = JigsawDataTools.rescaleJigsawData(preview, 200, 200, 400, 400, small, onlyFirst);
        assertFalse(((PhotoItemData) partly.getJigsawItemDataList().get(0)).isSmall());
        assertTrue(((PhotoItemData) partly.getJigsawItemDataList().get(1)).isSmall());
    }

    @Test
    public void templatesWithMoreCellsThanPhotosRepeatThePhotos() {
        putPhotos(3);
        // one photo: the 1-photo list also holds the 2-cell templates, the photo in every cell
        List<JigsawData> single = LayoutDataMaker.getInstance().getFilledLayouts(uris.subList(0, 1), LayoutDataMaker.LayoutType.TEMPLATE_1_1, 1);
        List<Integer> cellCounts = new ArrayList<>();
        for (JigsawData data : single) {
            cellCounts.add(data.getJigsawItemDataList().size());
            for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
                assertEquals(uris.get(0), ((PhotoItemData) item).getUri());
            }
        }
        // Both sizes must appear: one-cell templates and two-cell templates that repeat the photo.
        assertTrue(cellCounts.contains(1));
        assertTrue(cellCounts.contains(2));

        // three photos into a four-cell template (by id): the photos go round again
        int fourCells = named(LayoutDataMaker.getInstance().getLayouts(4, LayoutDataMaker.LayoutType.TEMPLATE_1_1), "r6").getId();
        JigsawData data = LayoutDataMaker.getInstance().getLayout(uris, fourCells, LayoutDataMaker.LayoutType.TEMPLATE_1_1, 1, 1, 3);
        List<Uri> placed = new ArrayList<>();
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            placed.add(((PhotoItemData) item).getUri());
        }
        // Cell i gets photo i mod 3, so the fourth cell wraps back to photo 0.
        assertEquals(Arrays.asList(uris.get(0), uris.get(1), uris.get(2), uris.get(0)), placed);

        // a poster's text items take no photo: the photos go to its photo cells in order
        JigsawData poster = new JigsawData();
        // Items alternate text and photo, so the photo cells sit at indexes 1 and 3.
        poster.setJigsawItemDataList(new ArrayList<>(Arrays.<JigsawData.JigsawItemData>asList(new TextItemData(), new PhotoItemData(), new TextItemData(), new PhotoItemData())));
        JigsawDataHelper.applyPhotosToData(poster, uris.subList(0, 2), false, true, 2);
        assertEquals(uris.get(0), ((PhotoItemData) poster.getJigsawItemDataList().get(1)).getUri());
        assertEquals(uris.get(1), ((PhotoItemData) poster.getJigsawItemDataList().get(3)).getUri());

        // an unknown id falls back to the first template for the ratio and count
        JigsawData fallback = LayoutDataMaker.getInstance().getLayout(uris, -1, LayoutDataMaker.LayoutType.TEMPLATE_1_1, 1, 1, 3);
        assertEquals(LayoutDataMaker.getInstance().getLayouts(3, LayoutDataMaker.LayoutType.TEMPLATE_1_1).get(0).getName(), fallback.getName());
        // the templates themselves keep no photos
        for (JigsawData.JigsawItemData item : LayoutDataMaker.getInstance().getLayouts(4, LayoutDataMaker.LayoutType.TEMPLATE_1_1).get(0).getJigsawItemDataList()) {
            assertEquals(null, ((PhotoItemData) item).getUri());
        }
    }

    /**
     * Every item is built by hand with non-default values, so a clone that drops or resets any
     * field fails one of the asserts below.
     */
    @Test
    public void aCopyKeepsEachItemsKindAndSharesNothingEditable() {
        JigsawData data = new JigsawData();
        data.setWidth(1);
        data.setHeight(1);
        data.setBgColor(JigsawData.getDefaultBgColor());
        data.setLayoutType(JigsawData.JigsawLayoutType.apectresizable);

        FreePhotoItemData photo = new FreePhotoItemData();
        photo.setRectF(new RectF(0, 0, 0.5f, 1));
        photo.setLeftBorder(true);
        photo.setUri(Uri.parse("file:///a.jpg"));
        photo.setShapeName("shape_1.png");
        photo.setFilter("April_A01");
        photo.setOpacity(60);
        Matrix matrix = new Matrix();
        // A non-identity matrix, so a clone that gave back a new default matrix would not equal
        // the original.
        matrix.setScale(2, 2);
        photo.setMatrix(matrix);

        MetroItemData metro = new MetroItemData();
        metro.setRectF(new RectF(0.5f, 0, 1, 0.5f));
        metro.setBgColor(Color.BLUE);
        TextItemData text = new TextItemData();
        text.setRectF(new RectF(0.1f, 0.1f, 0.9f, 0.3f));
        text.setContent("Mon");
        metro.setTextDataList(new ArrayList<>(Arrays.asList(text)));
        IconItemData icon = new IconItemData();
        icon.setRectF(new RectF(0.2f, 0.4f, 0.8f, 0.9f));
        icon.setIcon("/metro/sun.png");
        metro.setIconItemData(icon);

        PosterStickerItemData sticker = new PosterStickerItemData();
        sticker.setRectF(new RectF(0.6f, 0.6f, 0.8f, 0.8f));
        sticker.setIcon("/sticker/s1.png");
        sticker.setRotation(30);

        data.setJigsawItemDataList(new ArrayList<>(Arrays.<JigsawData.JigsawItemData>asList(photo, metro, sticker)));
        // The list holds three item kinds; the casts below fail if clone turns any item into its
        // base type.
        JigsawData copy = data.clone();

        // equals compares content, since the clone is a different object.
        assertEquals(data, copy);
        FreePhotoItemData photoCopy = (FreePhotoItemData) copy.getJigsawItemDataList().get(0);
        MetroItemData metroCopy = (MetroItemData) copy.getJigsawItemDataList().get(1);
        PosterStickerItemData stickerCopy = (PosterStickerItemData) copy.getJigsawItemDataList().get(2);
        assertEquals(photo.getId(), photoCopy.getId());
        assertTrue(photoCopy.isLeftBorder());
        // The shadow name is derived from the shape name: "shape_1.png" becomes
        // "shape_1_shadow.png".
        assertEquals("shape_1_shadow.png", photoCopy.getShapeShadowName());
        // The Uri object itself is shared; android.net.Uri is immutable, so this sharing cannot
        // leak edits.
        assertSame(photo.getUri(), photoCopy.getUri());

        // editing the copy (as the editors do, in place) leaves the original as it was
        photoCopy.getMatrix().postTranslate(10, 0);
        photoCopy.getRectF().right = 0.6f;
        metroCopy.getTextDataList().get(0).getRectF().bottom = 0.5f;
        metroCopy.getIconItemData().getRectF().left = 0;
        stickerCopy.setRotation(45);
        assertEquals(new RectF(0, 0, 0.5f, 1), photo.getRectF());
        assertEquals(matrix, photo.getMatrix());
        assertEquals(0.3f, text.getRectF().bottom, 0f);
        assertEquals(0.2f, icon.getRectF().left, 0f);
        assertEquals(30f, sticker.getRotation(), 0f);
        // These in-place edits must also show up in equals, or an edited copy would look
        // unchanged.
        assertNotEquals(data, copy);

        // a moved photo alone makes the collage count as edited
        JigsawData moved = data.clone();
        ((PhotoItemData) moved.getJigsawItemDataList().get(0)).getMatrix().postTranslate(0, 5);
        assertNotEquals(data, moved);
    }
}
