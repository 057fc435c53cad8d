/*
 * Robolectric tests that drive the local file browser, the text reader, the image viewer and the
 * database screen through their real views. Each browser test writes files under the app's files
 * directory and walks there by clicking list rows found by their shown name. It then takes the
 * Intent the click started from the shadow activity and builds the target activity from that
 * Intent. Work the screens finish later is waited out by running the main looper, either polling
 * in waitFor or once in idle, which also lays out the window. The database test installs the
 * built-in resource packs first so the product database has tables and rows to show.
 */
package us.renbenix.messer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.renbenix.common.imageloader.widget.ImageLoaderView;
import us.renbenix.messer.db.DbActivity;
import us.renbenix.messer.image.ImageBrowserActivity;
import us.renbenix.messer.local.LocalFileBrowserActivity;
import us.renbenix.messer.local.LocalFileReadActivity;
import us.renbenix.resource.ResourceTestState;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHelper;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.store.PgStoreSdkApi;

/**
 * Native graphics mode lets Bitmap compress, decode and getPixel work on real pixel data, which
 * the image test checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MesserTest {

    // ---- file browser and text viewer ----

    @Test
    public void fileBrowserListsFolderAndOpensTextFile() throws Exception {
        // setup() takes the activity through create, start and resume, so its list is already
        // filled when the test first reads it.
        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        File notes = new File(browser.getFilesDir(), "notes");
        // write() creates the missing notes folder itself through mkdirs on the parent.
        write(new File(notes, "readme.txt"), "hello messer\nsecond line");
        new File(notes, "sub").mkdirs();

        // The browser opens at the parent of getFilesDir(), so "files" is a row there, followed by
        // "notes" one level down.
        click(browser, "files");
        click(browser, "notes");
        assertEquals(notes.getAbsolutePath(), text(browser, R.id.current_path));
        List<String> names = listed(browser);
        // Exactly the one file and the one empty folder created above, with nothing else listed.
        assertEquals(2, names.size());
        assertTrue(names.contains("readme.txt") && names.contains("sub"));

        click(browser, "readme.txt");
        // getNextStartedActivity removes the recorded Intent and returns null when the click
        // started nothing.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(LocalFileReadActivity.class.getName(), intent.getComponent().getClassName());

        LocalFileReadActivity reader = Robolectric.buildActivity(LocalFileReadActivity.class, intent).setup().get();
        assertEquals("readme.txt", ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle().toString());
        // The reader fills its text view later, so the test polls until some text appears before
        // comparing the whole content.
        waitFor(() -> text(reader, R.id.read_text).length() > 0);
        assertEquals("hello messer\nsecond line", text(reader, R.id.read_text));
    }

    @Test
    public void fileBrowserGoesUpAndBackAndFinishesAtTheRoot() throws Exception {
        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        // The starting folder, as the first assertion below shows.
        File root = browser.getFilesDir().getParentFile();
        new File(browser.getFilesDir(), "a/b").mkdirs();
        View lastLevel = browser.findViewById(R.id.last_level_layout);

        assertEquals(root.getAbsolutePath(), text(browser, R.id.current_path));
        // The one-level-up row is hidden at the starting folder and appears once the browser has
        // gone below it.
        assertEquals(View.GONE, lastLevel.getVisibility());

        click(browser, "files");
        click(browser, "a");
        click(browser, "b");
        assertEquals(View.VISIBLE, lastLevel.getVisibility());
        assertTrue(listed(browser).isEmpty());

        // Up moves to the parent of the current folder, b to a, and still adds a step to the back
        // history.
        lastLevel.performClick(); // one level up
        assertEquals(new File(browser.getFilesDir(), "a").getAbsolutePath(), text(browser, R.id.current_path));
        assertEquals(List.of("b"), listed(browser));

        // Back follows the visit history, not the folder tree: root, files, a, b, then up to a, so
        // back returns b, a, files and root in turn.
        browser.onBackPressed(); // back to the folder shown before: b
        assertEquals(new File(browser.getFilesDir(), "a/b").getAbsolutePath(), text(browser, R.id.current_path));
        browser.onBackPressed(); // a
        browser.onBackPressed(); // files
        browser.onBackPressed(); // root
        assertEquals(root.getAbsolutePath(), text(browser, R.id.current_path));
        assertFalse(browser.isFinishing());
        browser.onBackPressed(); // nothing left to go back to: the screen closes
        assertTrue(browser.isFinishing());
    }

    @Test
    public void fileBrowserOpensEachKindWithItsViewer() throws Exception {
        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        File dir = new File(browser.getFilesDir(), "kinds");
        // The content is irrelevant; the viewer is chosen from the file name extension alone.
        for (String name : new String[]{"a.png", "b.jpg", "c.db", "d.xml", "e.txt", "f.bin"}) {
            write(new File(dir, name), "x");
        }
        click(browser, "files");
        click(browser, "kinds");
        assertEquals(ImageBrowserActivity.class.getName(), openedWith(browser, "a.png"));
        assertEquals(ImageBrowserActivity.class.getName(), openedWith(browser, "b.jpg"));
        assertEquals(DbActivity.class.getName(), openedWith(browser, "c.db"));
        assertEquals(LocalFileReadActivity.class.getName(), openedWith(browser, "d.xml"));
        assertEquals(LocalFileReadActivity.class.getName(), openedWith(browser, "e.txt"));
        // An extension with no viewer starts no activity, so opened() returns null here.
        assertNull(opened(browser, "f.bin"));
    }

    @Test
    public void fileBrowserShowsAFolderThatIsGoneAsEmpty() throws Exception {
        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        File tmp = new File(browser.getFilesDir(), "tmp");
        tmp.mkdirs();
        click(browser, "files");
        click(browser, "tmp");
        // Going up to files puts tmp in the back history, and tmp can be deleted only after the
        // browser has left it.
        browser.findViewById(R.id.last_level_layout).performClick();
        assertTrue(tmp.delete());

        browser.onBackPressed(); // back to tmp, which no longer lists: listFiles() gives null
        assertEquals(tmp.getAbsolutePath(), text(browser, R.id.current_path));
        assertTrue(listed(browser).isEmpty());
    }

    // ---- image browser ----

    @Test
    public void imageBrowserShowsTheImageFile() throws Exception {
        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        // A 6 by 4 solid red bitmap saved as PNG; matching size and color later show the viewer
        // decoded this file without scaling it.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File png = new File(browser.getFilesDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(browser, "files");
        click(browser, "red.png");
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());

        ImageBrowserActivity viewer = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ImageLoaderView view = viewer.findViewById(R.id.image_loader_view);
        // The image view gets its drawable only after loading, so the test polls until a
        // BitmapDrawable is set.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
        // (3, 2) lies inside the 6 by 4 bitmap, so any red pixel there comes from the file.
        assertEquals(Color.RED, shown.getPixel(3, 2));
    }

    // ---- database browser ----

    @Test
    public void dbScreenListsTheProductDbTablesAndRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the browser opens, or the product database file would not exist under
        // databases.
        installPacks(app);

        LocalFileBrowserActivity browser = Robolectric.buildActivity(LocalFileBrowserActivity.class).setup().get();
        // databases sits next to files in the starting folder.
        click(browser, "databases");
        Intent intent = opened(browser, PGProductDbHelper.DB_NAME);
        assertEquals(DbActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DbActivity> controller = Robolectric.buildActivity(DbActivity.class, intent).setup();
        DbActivity dbActivity = controller.get();
        // idle() both delivers queued work and lays out the window; without the layout the
        // RecyclerView has no children for cells() to read.
        idle(dbActivity);

        List<String> tables = cells(dbActivity.findViewById(R.id.recyclerview));
        assertTrue(tables.toString(), tables.containsAll(
                List.of("filter_res_table", "font_res_table", "metro_res_table", "metro_item_table")));
        assertTrue(tables.toString(), tables.stream().noneMatch(name -> name.startsWith("sqlite_autoindex"))); // tables only

        clickCell(dbActivity.findViewById(R.id.recyclerview), "font_res_table");
        idle(dbActivity);
        // The table list is fragment 0 and the opened table is fragment 1.
        View detail = dbActivity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("font_res_table", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        List<String> cells = cells(detail.findViewById(R.id.recyclerview));
        // The first seven cells are the column names of font_res_table in table order.
        assertEquals(List.of("itemGuid", "resType", "resSubType", "resKey", "resName", "resNick", "resLang"),
                cells.subList(0, 7));
        // 7 header cells plus 2 rows times 7 columns gives 21.
        assertEquals(7 * 3, cells.size()); // the column names, then the two installed fonts
        assertTrue(cells.toString(), cells.contains("FO-SANS") && cells.contains("DejaVuSans.ttf"));

        dbActivity = controller.recreate().get(); // e.g. a rotation: the same list and detail come back
        idle(dbActivity);
        assertEquals(2, dbActivity.getSupportFragmentManager().getFragments().size());
        detail = dbActivity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("font_res_table", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(cells, cells(detail.findViewById(R.id.recyclerview)));
        assertEquals(tables, cells(dbActivity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview)));

        detail.findViewById(R.id.back).performClick(); // the detail closes, the table list stays
        idle(dbActivity);
        assertEquals(1, dbActivity.getSupportFragmentManager().getFragments().size());

        clickCell(dbActivity.findViewById(R.id.recyclerview), "trans_table"); // no rows: no column names either
        idle(dbActivity);
        detail = dbActivity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("trans_table", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(cells(detail.findViewById(R.id.recyclerview)).isEmpty());
        detail.findViewById(R.id.back).performClick();
        idle(dbActivity);

        assertFalse(dbActivity.isFinishing());
        // With no detail open, the screen's own back button finishes the activity.
        dbActivity.findViewById(R.id.back).performClick();
        assertTrue(dbActivity.isFinishing());
    }

    /** InstallManager.init + startInstall: the built-in packs go into pg_product.db. */
    private static void installPacks(Application app) throws Exception {
        // Clears cached resource state so an earlier test's installs do not change what this one
        // finds.
        ResourceTestState.forgetCaches();
        PGProductResMgr.instance().setDebug(false);
        PGFontAPI.getInstance().init(app);
        PGMetroAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        // Each install reports success as a boolean, and a false result fails the test here
        // instead of showing up later as missing rows.
        assertTrue(PGFontAPI.getInstance().installInnerRes());
        assertTrue(PGFilterAPI.getInstance().installInnerRes());
        assertTrue(PGMetroAPI.getInstance().installInnerRes());
    }

    // ---- helpers ----

    private static void write(File file, String content) throws IOException {
        // Creates any missing folders, so callers may name files in folders that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> listed(Activity browser) {
        // Builds a fresh item view for each adapter position instead of reading the ListView's
        // children, so every row counts whether or not it was laid out.
        ListView list = browser.findViewById(R.id.path_list);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            names.add(((TextView) item.findViewById(R.id.tv_options_save_path)).getText().toString());
        }
        return names;
    }

    private static void click(Activity browser, String name) {
        // Clicks the first row with that name and fails with a message naming it if no row
        // matches.
        int position = listed(browser).indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        ListView list = browser.findViewById(R.id.path_list);
        // performItemClick goes through the list's item click listener, passing the position as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent opened(Activity browser, String name) {
        click(browser, name);
        // Returns null when the click opened a folder or an unknown file instead of starting an
        // activity.
        return shadowOf(browser).getNextStartedActivity();
    }

    private static String openedWith(Activity browser, String name) {
        Intent intent = opened(browser, name);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(Activity activity) {
        // Runs posted work first, then measures and lays out the window at 1080 by 1920 so
        // RecyclerViews create child views for their rows.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static List<String> cells(RecyclerView recyclerView) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Reads only the children currently laid out; cells beyond the 1920 pixel height would
            // not be included.
            texts.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void clickCell(RecyclerView recyclerView, String text) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView cell = (TextView) recyclerView.getChildAt(i);
            // contentEquals compares the characters, since getText() may return a CharSequence
            // that is not a String.
            if (text.contentEquals(cell.getText())) {
                cell.performClick();
                return;
            }
        }
        fail(text + " not shown");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition ten seconds; between checks it sleeps 20 ms and runs the main looper
        // so results posted by other threads are delivered.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
