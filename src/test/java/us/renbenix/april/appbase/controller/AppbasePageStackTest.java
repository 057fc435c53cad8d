/*
 * Tests drive a StackNavigator attached to the root view of a host activity, pushing Page
 * instances that write every lifecycle callback into one shared events list, and then compare that
 * list with an expected order. Each test gets a fresh activity, navigator and list from setUp, so
 * order across pages shows up as one sequence. Besides callback order, the tests check the host
 * view's child count, which page is on top, how page data travels back down the stack, and when
 * the host activity is finished.
 */
package us.renbenix.april.appbase.controller;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import us.renbenix.april.AppTestSupport.HostActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page stack the editors stand on: StackNavigator with BasePage pages in a host view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppbasePageStackTest {

    /** A page that records its lifecycle calls. */
    static class Page extends BasePage {
        /**
         * Prefix for every event string, so one list can hold the calls of several pages.
         */
        final String name;
        final List<String> events;
        /**
         * Returned from handleBack; a test sets it to true to show that the navigator keeps a page
         * that consumes back.
         */
        boolean consumeBack;
        /**
         * Returned from getDelay; a test sets 300 to show that onShown waits that many
         * milliseconds.
         */
        long delay;
        /**
         * Last params passed to onDataChanged; it stays null when the page above finishes without
         * setting data.
         */
        PageParams received;

        Page(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
            events.add(name + ".create");
            // A bare view is enough: it is what the navigator adds to the host root, and the tests
            // compare it with the root's children.
            return new View(container.getContext());
        }

        @Override
        public void onWillAdd() {
            events.add(name + ".willAdd");
        }

        @Override
        public void onWillShow() {
            events.add(name + ".willShow");
        }

        @Override
        public void onShown() {
            events.add(name + ".shown");
        }

        @Override
        public void onPause() {
            events.add(name + ".pause");
        }

        @Override
        public void onStop() {
            events.add(name + ".stop");
        }

        @Override
        public void onDestroyView() {
            events.add(name + ".destroyView");
        }

        @Override
        public void release() {
            events.add(name + ".release");
        }

        @Override
        public long getDelay() {
            return delay;
        }

        @Override
        public boolean handleBack() {
            return consumeBack;
        }

        @Override
        public void onDataChanged(PageParams params) {
            // Stored before the event is logged, so a test can check both that the call happened
            // and which object it carried.
            received = params;
            events.add(name + ".dataChanged");
        }
    }

    private HostActivity activity;
    private StackNavigator navigator;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        navigator = new StackNavigator();
        // This tag is what getEditCoreApi later returns to every page on this navigator.
        navigator.setTag("editCore");
        // Page views are added to activity.root, so its child count tracks how many page views are
        // attached.
        navigator.attach(activity, activity.root);
    }

    private Page page(String name) {
        return new Page(name, events);
    }

    @Test
    public void pushShowsTheNewPageOnTopAndBackReturnsToThePageBelow() {
        Page preview = page("preview");
        navigator.push(preview, null);
        Page editor = page("editor");
        PageParams params = new PageParams();
        params.put("key_free_preview_to_edit", "state");
        // A page's own navigator pushes onto the same stack, so editor lands above preview.
        preview.getNavigator().startPage(editor, params);

        assertEquals(2, activity.root.getChildCount());
        assertSame(editor.getView(), activity.root.getChildAt(1));
        assertTrue(editor.isTopPage());
        assertFalse(preview.isTopPage());
        assertSame(params, editor.getParams());
        assertSame(activity, editor.getActivity());
        assertEquals("editCore", editor.getNavigator().getEditCoreApi());
        // The covered page gets pause and stop; a newly added page gets create, willAdd and shown
        // but no willShow.
        assertEquals(List.of("preview.create", "preview.willAdd", "preview.shown",
                "preview.pause", "preview.stop", "editor.create", "editor.willAdd", "editor.shown"), events);

        events.clear();
        PageParams result = new PageParams();
        result.put("key_poster_to_edit", "picked");
        // Data set before leaving is handed to the page below, the same object, through
        // onDataChanged.
        editor.setData(result);
        assertTrue(navigator.onBackPressed());

        // The removed page is paused, its view destroyed and then released before the page below
        // hears dataChanged, willShow and shown.
        assertEquals(List.of("editor.pause", "editor.destroyView", "editor.release",
                "preview.dataChanged", "preview.willShow", "preview.shown"), events);
        assertSame(result, preview.received);
        assertEquals(1, activity.root.getChildCount());
        assertTrue(preview.isTopPage());

        // the last page is left to the host: the activity finishes
        assertFalse(navigator.onBackPressed());
        assertTrue(preview.isTopPage());
    }

    @Test
    public void aPageThatHandlesBackStaysAndAPageFinishingItselfReportsNoData() {
        Page below = page("below");
        Page top = page("top");
        navigator.push(below, null);
        navigator.push(top, null);

        top.consumeBack = true;
        assertTrue(navigator.onBackPressed());
        assertTrue(top.isTopPage());

        // Finishing with no data set still calls onDataChanged on the page below, with null
        // params.
        top.finish();
        assertTrue(below.isTopPage());
        assertTrue(events.contains("below.dataChanged"));
        assertNull(below.received);
    }

    @Test
    public void replaceSwapsOnlyTheTopPage() {
        Page bottom = page("bottom");
        Page preview = page("preview");
        navigator.push(bottom, null);
        navigator.push(preview, null);
        events.clear();

        Page edit = page("edit");
        navigator.replacePage(edit, null);

        // Only the top page is swapped: bottom gets no callbacks, and the replaced page is
        // released before the new one is created.
        assertEquals(List.of("preview.pause", "preview.destroyView", "preview.release",
                "edit.create", "edit.willAdd", "edit.shown"), events);
        assertEquals(2, navigator.getPageCount());
        assertTrue(edit.isTopPage());
        assertEquals(2, activity.root.getChildCount());

        // back from the replacement returns to the page below the replaced one
        assertTrue(navigator.onBackPressed());
        assertTrue(bottom.isTopPage());
    }

    @Test
    public void clearAllEmptiesTheStackButKeepsTheHostAndFinishAllClosesIt() {
        navigator.push(page("a"), null);
        navigator.push(page("b"), null);

        // clearAll releases each page and removes their views but leaves the activity running, so
        // pushing works again afterwards.
        navigator.clearAll();
        assertEquals(0, navigator.getPageCount());
        assertEquals(0, activity.root.getChildCount());
        assertTrue(events.containsAll(List.of("a.release", "b.release")));
        assertFalse(activity.isFinishing());

        Page again = page("again");
        navigator.push(again, null);
        assertTrue(again.isTopPage());

        // finishAll also empties the stack, but unlike clearAll it finishes the host activity.
        navigator.finishAll();
        assertEquals(0, navigator.getPageCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goBackFromTheOnlyPageLeavesTheHost() {
        Page only = page("only");
        navigator.push(only, null);
        // goBack on the last page removes it and finishes the host, while onBackPressed on the
        // last page leaves it in place and returns false.
        only.goBack();
        assertEquals(0, navigator.getPageCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRemovedPageIsReleasedOnlyWhenItsAnimationsEnd() {
        Page below = page("below");
        Page top = new Page("top", events) {
            @Override
            public void onDestroyView() {
                super.onDestroyView();
                // A raised reference count stands for a running exit animation; release waits
                // until the count drops back.
                incrementRef(); // exit animation running
            }
        };
        navigator.push(below, null);
        navigator.push(top, null);

        navigator.goBack();
        assertFalse(events.contains("top.release"));
        // The old view stays attached while its animation runs, though the page below is already
        // on top.
        assertEquals(2, activity.root.getChildCount());
        assertTrue(below.isTopPage());

        // Dropping the count to zero releases the page and removes its view from the root.
        top.decrementRef(); // animation ended
        assertTrue(events.contains("top.release"));
        assertEquals(1, activity.root.getChildCount());
    }

    @Test
    public void aTransitionDelaysOnShownAndSwallowsTouches() {
        navigator.push(page("first"), null);
        Page slow = page("slow");
        slow.delay = 300;
        navigator.push(slow, null);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(events.contains("slow.shown"));
        // While the delayed onShown is pending, the navigator returns true for touches, so they do
        // not reach the pages.
        assertTrue(navigator.dispatchTouchEvent(down));

        // Running the main looper for the 300 ms delay fires the pending onShown.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(events.contains("slow.shown"));
        assertFalse(navigator.dispatchTouchEvent(down));
    }

    @Test
    public void hostPauseAndResumeReachOnlyTheTopPageOnce() {
        Page below = page("below");
        Page top = page("top");
        navigator.push(below, null);
        navigator.push(top, null);
        events.clear();

        navigator.pauseAll();
        navigator.pauseAll();
        navigator.resumeAll();
        navigator.resumeAll();
        // Only the top page is told; the second pause and the second resume add nothing, and
        // resuming calls shown without willShow.
        assertEquals(List.of("top.pause", "top.shown"), events);

        events.clear();
        navigator.destroyAll();
        // destroyAll pauses the top page, destroys all views from the top down, and only then
        // releases pages in the same order.
        assertEquals(List.of("top.pause", "top.destroyView", "below.destroyView", "top.release", "below.release"), events);
        assertEquals(0, activity.root.getChildCount());
    }
}
