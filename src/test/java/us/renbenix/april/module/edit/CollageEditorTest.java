/*
 * Opens the collage editor under Robolectric the way the app reaches it. LayoutActivity is built,
 * two solid-colour bitmaps are handed to ImageCacheManager as the chosen photos, and a template is
 * tapped in the picker's strip, which puts the editor's table into the window. Each test then
 * drives the editor with clicks, synthetic touches and slider drags. It checks the result by
 * drawing the touch table into a bitmap and reading pixels, or by reading the table's data and the
 * started intents. setUp waits for the app's install and templates, and tearDown destroys the
 * activity and empties the image cache, because singletons outlive a test.
 */
package us.renbenix.april.module.edit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.AppTestSupport;
import us.renbenix.april.MainApplication;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.gallery.data.cache.CacheKey;
import us.renbenix.april.appbase.glide.GlideDefaults;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.preview.model.PreviewProducer;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriData;
import us.renbenix.april.module.edit.mark.BaseMark;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.edit.mark.TextWatermark;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.view.menu.LayoutMenuLayout;
import us.renbenix.april.module.view.menu.MetroMenuLayout;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.share.ShareRecordManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.AppTestSupport.assertColorNear;
import static us.renbenix.april.AppTestSupport.await;
import static us.renbenix.april.AppTestSupport.idle;
import static us.renbenix.april.AppTestSupport.solid;

/**
 * The collage editor, opened as the app opens it: the layout picker with two photos, a tap on a template.
 * Red photo left, green photo right (template z2); the table is drawn to check what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {
    /**
     * Photo i of openEditor is painted COLORS[i], so the first photo is red and the second green.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN};

    private MainApplication app;
    private ActivityController<LayoutActivity> controller;
    private LayoutActivity activity;
    private JigsawEditTableView table;
    /**
     * The Uris handed to the picker in openEditor, in the same order as COLORS.
     */
    private final List<Uri> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // MainApplication has started: its install puts the built-in packs and the template DB in place
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Storage is mounted and both storage permissions are granted before any activity is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await("the install", () -> InstallFlags.isAllInstalled(app));
        AppDataInstaller.getInstance().install(app);
        // Waits until templates for two photos of the 1:1 template type can be read.
        await("the templates", () -> LayoutDataMaker.getInstance().getLayouts(2, LayoutDataMaker.LayoutType.TEMPLATE_1_1) != null);
        // Robolectric keeps the app's singletons between tests: no third-party request, listener or album of an
        // earlier test may be left, and the picker starts on its default ratio
        AppTestSupport.forgetAppState();
        // Normal navigation and the default template type, so no earlier test's choice reaches
        // this test's picker.
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        PreviewProducer.setLayoutType(LayoutDataMaker.LayoutType.defaultTemplate());
    }

    @After
    public void tearDown() {
        // Only openEditor sets controller. The activity is taken through pause, stop and destroy
        // so it is not left running into the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // openEditor puts its photos into this singleton, which would otherwise still hold them in
        // the next test.
        ImageCacheManager.getInstance().reset();
    }

    @Test
    public void opensOnTheTwoPhotosInTheTappedTemplate() throws Exception {
        openEditor("z2");

        assertEquals("z2", touchTable().getJigsawData().getName());
        // left half red, right half green
        Bitmap shown = draw();
        // A quarter and three quarters of the width on the middle row: on a 480-wide table these
        // are x 120 and x 360, one in each half.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
    }

    @Test
    public void aLayoutChangeGivesTheNewTemplatesCells() throws Exception {
        openEditor("z2");
        clickMenu(R.id.layout);
        // After the layout button is clicked, the menu is the first child of the bottom menu
        // container.
        LayoutMenuLayout menu = (LayoutMenuLayout) ((ViewGroup) activity.findViewById(R.id.bottom_menu_layout)).getChildAt(0);
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        // Stays -1 if no menu item is named r3; a later match overwrites an earlier one.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("r3".equals(menu.getJigsawData(i).getName())) {
                position = i;
            }
        }
        assertTrue("r3 in the layout menu", position >= 0);
        // Scrolling and idling first binds the item, since a RecyclerView has no view holder for a
        // position it has not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        // r3: the photos one above the other
        assertEquals("r3", touchTable().getJigsawData().getName());
        List<JigsawInteractiveView> cells = touchTable().getJigsawViewGroupList();
        assertEquals(2, cells.size());
        View top = cells.get(0).getView();
        View bottom = cells.get(1).getView();
        int w = touchTable().getWidth();
        int h = touchTable().getHeight();
        // Two pixels of slack for rounding: on a 600-high table the top cell must be 298 to 302
        // high, and the bottom cell must start there.
        assertEquals(w, top.getWidth(), 2);
        assertEquals(h / 2, top.getHeight(), 2);
        assertEquals(h / 2, bottom.getTop(), 2);
        Bitmap shown = draw();
        assertEquals(Color.RED, shown.getPixel(w / 2, h / 4));
        assertEquals(Color.GREEN, shown.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void aWiderBorderMovesTheCellsApartAndTheBackgroundShowsBetween() throws Exception {
        openEditor("z2");
        int h = touchTable().getHeight();
        // The last red and first green pixel on the middle row; their difference is the gap
        // between the photos before the change.
        int[] before = photoEdges(draw(), h / 2);

        clickMenu(R.id.frame);
        // Drags across half the slider's track; the rate this gives must exceed 0.3, as the next
        // line asserts.
        drag(activity.findViewById(R.id.inside_seekbar), 0.5f);
        idle();
        assertTrue("inner border " + touchTable().getJigsawData().getInSideRate(), touchTable().getJigsawData().getInSideRate() > 0.3f);
        int[] after = photoEdges(draw(), h / 2);
        // The gap must grow by more than 4 pixels, so a change from rounding alone does not pass.
        assertTrue("gap " + (before[1] - before[0]) + " -> " + (after[1] - after[0]), after[1] - after[0] > before[1] - before[0] + 4);

        // a solid background colour fills the border between the photos
        clickMenu(R.id.background);
        RecyclerView groups = activity.findViewById(R.id.bg_texture_recycler);
        // Clicks the first texture group, then the colour at position 5 of its colour list.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        RecyclerView colors = activity.findViewById(R.id.bg_color_recycler);
        colors.scrollToPosition(5);
        idle();
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        Bitmap shown = draw();
        int[] edges = photoEdges(shown, h / 2);
        // Compared as hex strings so a failure shows readable colours. The sampled pixel lies
        // halfway between the photos, for example x 240 when red ends at 230 and green starts at
        // 250.
        assertEquals(Integer.toHexString(Color.parseColor("#ff6151")),
                Integer.toHexString(shown.getPixel((edges[0] + edges[1]) / 2, h / 2)));
    }

    @Test
    public void theBorderMenuDrawsItsSeekBars() throws Exception {
        openEditor("z2");
        clickMenu(R.id.frame);
        View seekBar = activity.findViewById(R.id.inside_seekbar);
        // The bar is drawn on its own into a bitmap of its own size.
        Bitmap shown = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
        // The sampled pixel is two pixels inside the right padding on the middle row, where the
        // far end of the track lies.
        seekBar.draw(new Canvas(shown));
        // the bar's far end shows its background drawable
        assertEquals(app.getColor(R.color.bappbase_placeholder), shown.getPixel(seekBar.getWidth() - seekBar.getPaddingRight() - 2, seekBar.getHeight() / 2));
    }

    /** along a row of the drawn table: the last pixel of the red photo and the first of the green one */
    private static int[] photoEdges(Bitmap shown, int y) {
        // Both start at -1. red keeps moving to the last red pixel, while green is set only once,
        // at the first green pixel.
        int red = -1;
        int green = -1;
        for (int x = 0; x < shown.getWidth(); x++) {
            int pixel = shown.getPixel(x, y);
            if (pixel == Color.RED) {
                red = x;
            }
            if (pixel == Color.GREEN && green < 0) {
                green = x;
            }
        }
        // Fails unless both photos appear on the row with red to the left of green.
        assertTrue("both photos in row " + y, red >= 0 && green > red);
        return new int[]{red, green};
    }

    @Test
    public void aTextEnteredInTheKeyboardScreenAppearsAsAWatermark() throws Exception {
        openEditor("z2");
        clickMenu(R.id.text);
        View keyboard = activity.findViewById(R.id.keyboard_style);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The text is typed in the keyboard screen; afterwards the watermark layer holds exactly
        // one mark.
        enterText("Hello");

        List<BaseMark> marks = touchTable().getWaterMarkView().getWaterMark().getItems();
        assertEquals(1, marks.size());
        TextWatermark mark = (TextWatermark) marks.get(0);
        assertEquals("Hello", mark.getText());

        // the Align tab's sliders: row spacing sets the lines apart, word spacing the characters
        keyboard.findViewById(R.id.keyboard_tab_align).performClick();
        idle();
        LineSeekBar row = keyboard.findViewById(R.id.row_space_seekbar);
        LineSeekBar word = keyboard.findViewById(R.id.word_space_seekbar);
        // These calls take the int overload of drag, which moves a pixel distance from x 1 rather
        // than a share of the track.
        drag(row, row.getWidth() / 2);
        drag(word, word.getWidth() / 4);
        assertEquals(row.getProgress(), mark.getLineSpacing());
        assertEquals(word.getProgress(), mark.getCharSpacing());
        // The two sliders end at different values, so the two equalities above could not pass with
        // the settings swapped.
        assertNotEquals(row.getProgress(), word.getProgress());
    }

    /**
     * Presses at x 1 on the middle row, moves dx pixels right 10 ms later and lifts 10 ms after
     * that; for dx 200 the finger ends at x 201.
     */
    private static void drag(View seekBar, int dx) {
        long now = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 1 + dx, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1 + dx, y, 0));
    }

    @Test
    public void aSecondTextOpensTheKeyboardOnItsOwnTextNotTheFirstOnes() throws Exception {
        openEditor("z2");
        clickMenu(R.id.text);
        enterText("Hi");
        // the text panel closed, the first text no longer selected
        activity.findViewById(R.id.keyboard_style).findViewById(R.id.keyboard_tab_hide).performClick();
        idle();
        clickMenu(R.id.text);
        activity.findViewById(R.id.keyboard_style).findViewById(R.id.keyboard_tab_keyboard).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The keyboard screen opens on the placeholder text rather than on Hi.
        assertEquals(app.getString(R.string.edit_modify_text), intent.getStringExtra(KeyboardActivity.KEYBOARD_TEXT_KEY));
    }

    @Test
    public void replacingAPhotoPutsTheNewOneInThatCell() throws Exception {
        // A blue 160x120 photo dated with the current time, so it sorts as the newest in the
        // gallery.
        String bluePath = AppTestSupport.insertImage(app, "DCIM/Camera/", "blue", System.currentTimeMillis(), 160, 120, Color.BLUE);
        openEditor("z2");

        // select the right photo, then replace it from the gallery
        tapTable(touchTable().getWidth() * 3 / 4, touchTable().getHeight() / 2);
        assertEquals(photos.get(1), touchTable().getCurrentUri());
        clickMenu(R.id.replace);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_replace).getVisibility());
        // the panel's preview: the whole collage, drawn with its scale inside the panel's mask
        Rect mask = ((ReplaceLayout) activity.findViewById(R.id.edit_replace)).getMaskGlobalRect();
        View preview = activity.findViewById(R.id.move_image_view);
        RectF drawn = new RectF(0, 0, preview.getWidth(), preview.getHeight());
        // The view's matrix carries its scale, so the mapped rectangle is what is actually drawn,
        // still relative to the view's own position.
        preview.getMatrix().mapRect(drawn);
        int[] parent = new int[2];
        ((View) preview.getParent()).getLocationInWindow(parent);
        // Adding the parent's window position and the view's offset inside its parent turns the
        // rectangle into window coordinates.
        drawn.offset(parent[0] + preview.getLeft(), parent[1] + preview.getTop());
        // The preview must fit inside the mask and cover at least half the mask's width.
        assertTrue(drawn + " in " + mask, new RectF(mask).contains(drawn) && drawn.width() >= mask.width() / 2f);
        RecyclerView grid = activity.findViewById(R.id.edit_replace).findViewById(R.id.gallery_album);
        CacheKey thumbnail = new CacheKey(Uri.parse(FileUrls.toFileUrl(bluePath)), GlideDefaults.smallSize);
        // Waits for at least two items, the camera entry and a photo, and for the blue photo's
        // thumbnail to be cached before a cell is tapped.
        await("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2
                && ThumbnailCache.getInstance().getBitmap(thumbnail) != null);
        // position 0 is the camera entry, then the photos
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The confirm button commits the pick to the selected cell.
        activity.findViewById(R.id.edit_replace_toolbar).findViewById(R.id.replace_confirm).performClick();
        idle();

        // Cell 1 belongs to the right photo, and its data now points at the blue file.
        PhotoItemData right = (PhotoItemData) touchTable().getJigsawViewGroupList().get(1).getJigsawItemData();
        assertEquals(Uri.parse("file://" + bluePath), right.getUri());
        Bitmap shown = draw();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        // The left half stays red and the right half turns blue.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
    }

    @Test
    public void backOnTheReplacePanelRightAfterPickingKeepsTheOriginalPhoto() throws Exception {
        String bluePath = AppTestSupport.insertImage(app, "DCIM/Camera/", "blue", System.currentTimeMillis(), 160, 120, Color.BLUE);
        openEditor("z2");
        tapTable(touchTable().getWidth() * 3 / 4, touchTable().getHeight() / 2);
        clickMenu(R.id.replace);
        RecyclerView grid = activity.findViewById(R.id.edit_replace).findViewById(R.id.gallery_album);
        CacheKey thumbnail = new CacheKey(Uri.parse(FileUrls.toFileUrl(bluePath)), GlideDefaults.smallSize);
        await("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2
                && ThumbnailCache.getInstance().getBitmap(thumbnail) != null);
        // the photo picked, and the panel left by its back arrow before the larger image is loaded
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Toolbar toolbar = activity.findViewById(R.id.edit_replace).findViewById(R.id.edit_replace_toolbar);
        ((ImageButton) toolbar.getChildAt(0)).performClick();
        idle();

        PhotoItemData right = (PhotoItemData) touchTable().getJigsawViewGroupList().get(1).getJigsawItemData();
        // The right cell still holds the second original photo and is drawn green.
        assertEquals(photos.get(1), right.getUri());
        Bitmap shown = draw();
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
    }

    @Test
    public void backHandsAnEditedTemplateToThePickerAndLeavesAnUntouchedOneAsItWas() throws Exception {
        openEditor("z2");
        // The strip's data for z2 is read while the untouched editor is open, then compared after
        // leaving the editor.
        JigsawData before = stripTemplate("z2");
        leaveEditor();
        // Leaving without edits hands back data equal to what the strip held before.
        assertEquals(before, stripTemplate("z2"));

        // edited: a wider border comes back with the template
        tapStripTemplate("z2");
        // The same strip entry is reopened, and the half-track drag widens the inner border.
        clickMenu(R.id.frame);
        drag(activity.findViewById(R.id.inside_seekbar), 0.5f);
        idle();
        float edited = touchTable().getJigsawData().getInSideRate();
        leaveEditor();
        JigsawData after = stripTemplate("z2");
        assertNotEquals(before, after);
        // The strip's template now carries the edited inner-border rate, to within 0.001.
        assertEquals(edited, after.getInSideRate(), 0.001f);
    }

    @Test
    public void aMetroCardLandsInTheRelatedTemplatesCellAndInTheSavedPicture() throws Exception {
        // z2's related template r4: the two photos over a full-width cell for the card
        openEditor("z2");
        // The metro button is shown for z2.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.metro).getVisibility());
        clickMenu(R.id.metro);
        RecyclerView cards = ((ViewGroup) activity.findViewById(R.id.bottom_menu_layout)).getChildAt(0).findViewById(R.id.recycler_view);
        // Every item is checked through its view holder's tag, and the one tagged with the MT-DAY
        // item is clicked.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            Object card = cards.findViewHolderForAdapterPosition(i).itemView.getTag();
            if (card instanceof MetroMenuLayout.MetroItem && "MT-DAY".equals(((MetroMenuLayout.MetroItem) card).metroItem.guid)) {
                cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
        // Picking the card switches the table to r4, whose third cell, index 2, holds the card.
        assertEquals("r4", touchTable().getJigsawData().getName());
        assertTrue(touchTable().getJigsawViewGroupList().get(2) instanceof JigsawMetroView);
        // a double tap on the card opens the keyboard screen on its text: a leading newline and a one-letter line
        JigsawMetroView metro = (JigsawMetroView) touchTable().getJigsawViewGroupList().get(2);
        int[] at = new int[2];
        metro.getLocationInWindow(at);
        // The centre of the card in window coordinates, where the taps land.
        float x = at[0] + metro.getWidth() / 2f, y = at[1] + metro.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Four events 60 ms apart, alternating down and up at one point (down at 0, up at 60, down
        // at 120, up at 180), make a double tap.
        for (int i = 0; i < 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now + i * 60, now + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0));
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardActivity.class.getName(), intent.getComponent().getClassName());
        AppTestSupport.typeInKeyboardScreen(controller, intent, "\nA");
        JigsawTextView typed = null;
        // Searches the card's layout for a text view now showing the typed text; the last match
        // wins.
        for (int i = 0; i < metro.getRelativeLayout().getChildCount(); i++) {
            View child = metro.getRelativeLayout().getChildAt(i);
            if (child instanceof JigsawTextView && "\nA".equals(((JigsawTextView) child).getText().toString())) {
                typed = (JigsawTextView) child;
            }
        }
        assertNotNull("the card's retyped text", typed);
        assertTrue("the card's text size " + typed.getTextView().getTextSize(), typed.getTextView().getTextSize() > 0);

        // Cleared first so the wait below sees only the record of this save.
        ShareRecordManager.getInstance().setRecord(null);
        activity.findViewById(R.id.edit_toolbar).findViewById(R.id.edit_save).performClick();
        await("the saved picture", () -> ShareRecordManager.getInstance().getRecord() != null);
        // The saved picture is read back from the record's file path.
        Bitmap saved = BitmapFactory.decodeFile(ShareRecordManager.getInstance().getRecord().path);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // The quarter points of the top half fall in the red and green photos. assertColorNear
        // accepts a close colour rather than an exact one. The last check reads near the
        // bottom-left corner, for example (50, 950) in a 1000-square picture.
        assertColorNear(Color.RED, saved.getPixel(w / 4, h / 4));
        assertColorNear(Color.GREEN, saved.getPixel(w * 3 / 4, h / 4));
        // MT-DAY's pink background under its icon and text
        assertColorNear(Color.parseColor("#f5afba"), saved.getPixel(w / 20, h * 19 / 20));
    }

    @Test
    public void theToolbarsSaveOpensTheSharePageOnTheCollage() throws Exception {
        openEditor("z2");
        activity.findViewById(R.id.edit_toolbar).findViewById(R.id.edit_save).performClick();
        idle();
        // Finding the share page's photo view in the activity is taken as the share page being
        // open.
        assertNotNull("the share page", activity.findViewById(R.id.share_photo));
    }

    // ---- the app's way in: the layout picker with two photos, a tap on a template ----

    private void openEditor(String template) throws Exception {
        // setup takes the activity through create, start and resume, and idle lets posted work
        // finish before the photos are added.
        controller = Robolectric.buildActivity(LayoutActivity.class).setup();
        activity = controller.get();
        idle();
        // Each Uri names a file path, but its pixels come from the solid bitmap handed in with it;
        // index i pairs the photos with COLORS.
        for (int i = 0; i < COLORS.length; i++) {
            Uri uri = Uri.parse("file:///sdcard/DCIM/Camera/photo" + i + ".jpg");
            ImageCacheManager.getInstance().addData(new UriData(uri, solid(160, 120, COLORS[i])));
            photos.add(uri);
        }
        idle();
        // The strip fills only once the picker has reacted to the two photos.
        await("the templates for two photos", () -> strip().getAdapter().getItemCount() > 0);
        tapStripTemplate(template);
    }

    /** the picker's strip of templates for the chosen photos */
    private RecyclerView strip() {
        // Searched from the decor view, since the strip is found by its adapter type, not by an
        // id.
        RecyclerView strip = findLiveStrip(activity.getWindow().getDecorView());
        assertNotNull("the picker's template strip", strip);
        return strip;
    }

    /**
     * Returns the first strip position whose preview data is named template. Null entries are
     * skipped, and a missing template fails the test.
     */
    private int stripIndex(String template) {
        PreviewLiveAdapter adapter = (PreviewLiveAdapter) strip().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JigsawData data = adapter.getPreviewData(i);
            if (data != null && template.equals(data.getName())) {
                return i;
            }
        }
        throw new AssertionError("template " + template + " in the strip");
    }

    private JigsawData stripTemplate(String template) {
        return ((PreviewLiveAdapter) strip().getAdapter()).getPreviewData(stripIndex(template));
    }

    /**
     * Scrolling and idling bind the item before its view holder is read. Afterwards table is set,
     * and every touchTable call relies on it.
     */
    private void tapStripTemplate(String template) {
        RecyclerView strip = strip();
        int index = stripIndex(template);
        strip.scrollToPosition(index);
        idle();
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        table = activity.findViewById(R.id.free_edit_table);
        assertNotNull("the editor's table", table);
    }

    /** back (it first closes what is open in the editor) until the picker is on top again */
    private void leaveEditor() {
        // At most four back presses, stopping as soon as the editor's table is gone; each press
        // may first close an open panel.
        for (int i = 0; i < 4 && activity.findViewById(R.id.free_edit_table) != null; i++) {
            activity.onBackPressed();
            idle();
        }
        assertEquals(null, activity.findViewById(R.id.free_edit_table));
    }

    /** the keyboard tab opens the keyboard screen over the editor: the text is typed there and confirmed */
    private void enterText(String text) {
        activity.findViewById(R.id.keyboard_style).findViewById(R.id.keyboard_tab_keyboard).performClick();
        // The keyboard tab starts KeyboardActivity, and its intent is handed to AppTestSupport
        // along with the text to type there.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardActivity.class.getName(), intent.getComponent().getClassName());
        AppTestSupport.typeInKeyboardScreen(controller, intent, text);
    }

    private JigsawTouchTableView touchTable() {
        // Needs table from tapStripTemplate; called before that, it fails.
        return table.getJigsawTouchTableView();
    }

    private void clickMenu(int id) {
        // Every menu click is followed by idle so the opened panel is laid out before the test
        // reads it.
        activity.findViewById(id).performClick();
        idle();
    }

    /** the table as drawn on the screen */
    private Bitmap draw() {
        JigsawTouchTableView view = touchTable();
        // A bitmap of the view's own size, so table coordinates and pixel coordinates are the
        // same.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** a finger on the screen at a point of the table */
    private void tapTable(int x, int y) {
        int[] at = new int[2];
        // Table-local coordinates are shifted by the table's window position: a table at (0, 120)
        // turns x 360, y 300 into (360, 420).
        touchTable().getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after a down at the same point makes a tap, not a drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** a quick drag along a seek bar by the given share of its length */
    private static void drag(View seekBar, float share) {
        long now = SystemClock.uptimeMillis();
        // One pixel inside the left padding, where the track starts.
        float x = seekBar.getPaddingLeft() + 1;
        float y = seekBar.getHeight() / 2f;
        // The track length is the width minus both paddings: with paddings of 20 and a width of
        // 440 the track is 400, so share 0.5 moves from x 21 to x 221.
        float to = x + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static RecyclerView findLiveStrip(View view) {
        // A depth-first search of the tree that returns the first RecyclerView backed by a
        // PreviewLiveAdapter, or null when there is none.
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
}
