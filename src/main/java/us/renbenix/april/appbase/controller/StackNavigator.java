/*
 * Keeps pages in a list whose last element is the visible top, and adds each new page's view to
 * the host root above the views below it. Forward calls, push and its aliases, pause and stop the
 * old top and add the new page. Backward calls remove the top and let the page beneath receive the
 * result, reappear and, after its delay, become shown. Removed pages wait in a separate list until
 * their exit delay passes and their reference count drops to zero; then their view is detached and
 * release is called. All delayed work runs on a main-thread Handler, and a counter of pending
 * delays decides whether touches are swallowed.
 */
package us.renbenix.april.appbase.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.common.log.Logger;

/**
 * 页面栈：新页面叠放在宿主 root 之上，返回时移除栈顶并让下层页面重新显示
 */
public class StackNavigator implements Navigator {
    private final LinkedList<BasePage> pages = new LinkedList<BasePage>();
    /**
     * Pages taken off the stack whose views are kept until release.
     */
    private final List<BasePage> removing = new ArrayList<BasePage>();
    /**
     * Pages whose onShown waits for their delay; resumeAll skips these and leaves them to the
     * posted runnable.
     */
    private final List<BasePage> pendingShown = new ArrayList<BasePage>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    private ViewGroup root;
    private Object tag;
    /**
     * False between pauseAll and resumeAll; while it is false, no page becomes shown.
     */
    private boolean active = true;
    /**
     * Counts each posted show or exit runnable still to run; above zero, touches are swallowed.
     */
    private int pendingTransitions;

    @Override
    public void attach(BaseActivity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public void detach() {
        // Cancels all posted show and exit callbacks, so none of them runs after the host is gone;
        // the page list itself is kept.
        handler.removeCallbacksAndMessages(null);
        pendingShown.clear();
        pendingTransitions = 0;
        this.activity = null;
        this.root = null;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public Object getEditCoreApi() {
        return tag;
    }

    //--------------------------------
    // push
    //--------------------------------

    @Override
    public void push(BasePage page, PageParams params) {
        BasePage top = getTopPage();
        if (top != null) {
            // The old top stays in the stack with its view in root; it gets onPause if it was
            // shown, then onStop.
            hidePage(top);
            top.onStop();
        }
        addPage(page, params);
    }

    @Override
    public void open(BasePage page, PageParams params) {
        // open, startPage, navigateTo and showPage all behave exactly like push.
        push(page, params);
    }

    @Override
    public void startPage(BasePage page, PageParams params) {
        push(page, params);
    }

    @Override
    public void navigateTo(BasePage page, PageParams params) {
        push(page, params);
    }

    @Override
    public void showPage(BasePage page, PageParams params) {
        push(page, params);
    }

    @Override
    public void replacePage(BasePage page, PageParams params) {
        BasePage top = getTopPage();
        if (top != null) {
            // The old top is removed from the list first so the new page becomes top. The page
            // beneath gets no onWillShow or result, and the old top gets no onStop.
            pages.removeLast();
            hidePage(top);
            removePage(top);
        }
        addPage(page, params);
    }

    //--------------------------------
    // pop
    //--------------------------------

    @Override
    public void goBack() {
        BasePage top = getTopPage();
        if (top == null) {
            return;
        }
        popPage(top);
        // Unlike onBackPressed, this pops even the last page.
        if (pages.isEmpty() && activity != null) {
            // nothing left to show: leave the host screen
            activity.finish();
        }
    }

    @Override
    public void finishPage(BasePage page) {
        // popPage ignores pages not in the stack; finishing a page below the top removes it
        // without notifying the top.
        popPage(page);
        if (pages.isEmpty() && activity != null) {
            activity.finish();
        }
    }

    @Override
    public void clearAll() {
        // Removes pages from the top down; each is paused if shown and goes through removePage, so
        // exit delays still apply.
        while (!pages.isEmpty()) {
            BasePage page = pages.removeLast();
            hidePage(page);
            removePage(page);
        }
    }

    @Override
    public void finishAll() {
        clearAll();
        if (activity != null) {
            activity.finish();
        }
    }

    //--------------------------------
    // host lifecycle
    //--------------------------------

    @Override
    public void resumeAll() {
        active = true;
        BasePage top = getTopPage();
        // A top still waiting for its delay is left to its runnable; the shown check in showTop
        // stops a second onShown on repeated resumes.
        if (top != null && !isPending(top)) {
            showTop(top);
        }
    }

    @Override
    public void pauseAll() {
        // Only the top can be shown, so pausing it is enough; a runnable that fires while inactive
        // leaves its page unshown until resumeAll shows it.
        active = false;
        BasePage top = getTopPage();
        if (top != null) {
            hidePage(top);
        }
    }

    @Override
    public void destroyAll() {
        // Unlike clearAll, this ignores delays and reference counts: every page, including those
        // already waiting in removing, is released now.
        handler.removeCallbacksAndMessages(null);
        pendingShown.clear();
        pendingTransitions = 0;
        while (!pages.isEmpty()) {
            BasePage page = pages.removeLast();
            hidePage(page);
            page.removing = true;
            page.onDestroyView();
            removing.add(page);
        }
        // Iterates over a copy because releasePage removes entries from removing.
        for (BasePage page : new ArrayList<BasePage>(removing)) {
            releasePage(page);
        }
    }

    @Override
    public boolean isTopPage(BasePage page) {
        return page != null && page == getTopPage();
    }

    @Override
    public boolean onBackPressed() {
        BasePage top = getTopPage();
        if (top == null) {
            return false;
        }
        // The top page gets first refusal. With two pages, an unhandled back pops the top and
        // returns true; with one page it returns false, so the host handles it.
        if (top.handleBack()) {
            return true;
        }
        if (pages.size() <= 1) {
            return false;
        }
        popPage(top);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // swallow touches while a page is switching
        return pendingTransitions > 0;
    }

    public BasePage getTopPage() {
        return pages.isEmpty() ? null : pages.getLast();
    }

    public int getPageCount() {
        return pages.size();
    }

    //--------------------------------
    // private
    //--------------------------------

    private void addPage(BasePage page, PageParams params) {
        // attach comes before onCreateView so the page can use its activity and params there;
        // resetting removing and released lets a removed page instance be pushed again.
        page.attach(this, activity, params);
        page.removing = false;
        page.released = false;
        View view = page.onCreateView(LayoutInflater.from(activity), root, params);
        page.setView(view);
        // The page is added to the list before onWillAdd, so isTopPage is already true inside it.
        pages.addLast(page);
        // A view that already has a parent, or a missing root, means the view is not added here.
        if (view != null && view.getParent() == null && root != null) {
            root.addView(view);
        }
        page.onWillAdd();
        scheduleShown(page);
    }

    private void popPage(BasePage page) {
        if (!pages.contains(page)) {
            return;
        }
        // Checked before removal, because afterwards getTopPage returns the page beneath.
        boolean wasTop = page == getTopPage();
        pages.remove(page);
        hidePage(page);
        removePage(page);
        if (wasTop) {
            BasePage below = getTopPage();
            if (below != null) {
                // The page beneath gets the result first (possibly null), then onWillShow, then
                // onShown after its own delay.
                below.onDataChanged(page.getData());
                below.onWillShow();
                scheduleShown(below);
            }
        }
    }

    private void removePage(final BasePage page) {
        page.removing = true;
        page.onDestroyView();
        removing.add(page);
        long delay = page.getDelay();
        // A positive delay holds one reference for that long. For example, getDelay 300 keeps the
        // view in root and swallows touches for 300 ms; decrementRef then releases the page if
        // nothing else holds it.
        if (delay > 0) {
            // keep the view for the exit animation
            page.incrementRef();
            pendingTransitions++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingTransitions--;
                    page.decrementRef();
                }
            }, delay);
        } else if (page.getRefCount() == 0) {
            // With no delay, the page is released now unless it holds references from
            // onTransitionStart; the last onTransitionEnd then releases it.
            releasePage(page);
        }
    }

    void releasePage(BasePage page) {
        // Guards against a second release path, such as destroyAll followed by a later
        // onTransitionEnd.
        if (page.released) {
            return;
        }
        page.released = true;
        removing.remove(page);
        View view = page.getView();
        if (view != null) {
            ViewParent parent = view.getParent();
            // The view is detached from whatever parent holds it, not only from root.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        page.release();
        Logger.debug("StackNavigator :releasePage: " + page.getClass().getSimpleName());
    }

    private boolean isPending(BasePage page) {
        return pendingShown.contains(page);
    }

    private void scheduleShown(final BasePage page) {
        long delay = page.getDelay();
        // A zero or negative delay shows the page at once. Otherwise onShown waits: a 250 ms delay
        // means onWillAdd now and onShown 250 ms later.
        if (delay <= 0) {
            showTop(page);
            return;
        }
        pendingShown.add(page);
        pendingTransitions++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingTransitions--;
                pendingShown.remove(page);
                // showTop still checks that the page is top and the host active, so a page covered
                // or paused in the meantime is not shown.
                showTop(page);
            }
        }, delay);
    }

    private void showTop(BasePage page) {
        if (active && !page.shown && page == getTopPage()) {
            page.shown = true;
            page.onShown();
        }
    }

    private void hidePage(BasePage page) {
        // Only pages marked shown get onPause, so each onPause follows exactly one onShown.
        if (page.shown) {
            page.shown = false;
            page.onPause();
        }
    }
}
