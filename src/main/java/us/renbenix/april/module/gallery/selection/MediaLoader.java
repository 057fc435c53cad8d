/*
 * Watches a MediaSource and reports its version number from a background polling thread. Content
 * observers on the source's URIs wake the thread through a ReloadTrigger. Each wake reads
 * getVersion under MediaObserverRegistry.LOCK and passes the value to the ValueListener only when
 * it differs from the last one reported. LoadCallback gets onStart before each read and onStop
 * whenever the thread goes idle or exits. wakeLoader does nothing until startLoading has created
 * the thread.
 */
package us.renbenix.april.module.gallery.selection;

import android.net.Uri;
import android.os.Process;

import us.renbenix.april.module.gallery.selection.model.MediaSource;
import us.renbenix.april.module.util.ThreadHelper;

public class MediaLoader {
    private final GalleryEnvironment environment;
    private final ReloadTrigger reloadTrigger;
    private final MediaObserverRegistry registry;

    private PollThread thread;
    private MediaSource source;
    private ValueListener valueListener;
    private LoadCallback loadCallback;

    public MediaLoader(GalleryEnvironment environment) {
        this.environment = environment;
        reloadTrigger = new ReloadTrigger(this);
        registry = new MediaObserverRegistry(environment);
    }

    public void setSource(MediaSource source) {
        this.source = source;
    }

    public void replaceSource(MediaSource newSource) {
        // The trigger leaves the old source's URIs before it joins the new ones. A null source on
        // either side is skipped by the helpers.
        unregisterUris(source);
        registerUris(newSource);
        setSource(newSource);
    }

    public void startLoading() {
        registerUris(source);
        // A loader has at most one thread, so a repeated startLoading re-registers observers but
        // keeps the running thread.
        if (thread == null) {
            thread = new PollThread();
            thread.start();
        }
    }

    public void stopLoading() {
        unregisterUris(source);
        if (thread != null) {
            // quit only signals the thread, so a read in progress may still finish after
            // stopLoading returns. A later startLoading creates a fresh thread.
            thread.quit();
            thread = null;
        }
    }

    public void wakeLoader() {
        if (thread != null) {
            thread.wake();
        }
    }

    private void dispatchStart() {
        if (loadCallback != null) {
            loadCallback.onStart();
        }
    }

    private void dispatchStop() {
        if (loadCallback != null) {
            loadCallback.onStop();
        }
    }

    private void dispatchValue(long value) {
        if (valueListener != null) {
            valueListener.onValue(value);
        }
    }

    private void registerUris(MediaSource source) {
        if (source != null) {
            for (Uri uri : source.getUris()) {
                registry.registerObserver(uri, reloadTrigger);
            }
        }
    }

    private void unregisterUris(MediaSource source) {
        if (source != null) {
            for (Uri uri : source.getUris()) {
                registry.unregisterObserver(uri, reloadTrigger);
            }
        }
    }

    private class PollThread extends Thread {
        private volatile boolean running = true;
        /**
         * wakeRequested starts true, so the first pass reads the version without waiting for a
         * content change.
         */
        private volatile boolean wakeRequested = true;
        /**
         * -1 means nothing has been reported yet, so the first read is dispatched unless
         * getVersion itself returns -1.
         */
        private long lastValue = -1;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (running) {
                synchronized (this) {
                    // The flags are tested while holding the monitor that wake and quit also take
                    // before notifyAll, so neither can change them between this test and entering
                    // the wait.
                    if (running && !wakeRequested) {
                        dispatchStop();
                        // Sleep until woken or stopped
                        ThreadHelper.waitOn(this);
                        continue;
                    }
                }

                // The flag is cleared before the read, so a wake that arrives during the read
                // causes one more pass.
                wakeRequested = false;
                if (source == null) {
                    // With no source the loop goes back to the idle check and waits, because the
                    // flag is now false.
                    continue;
                }

                dispatchStart();
                // LOCK is static, so version reads are serialized across all MediaLoader threads.
                synchronized (MediaObserverRegistry.LOCK) {
                    long value = source.getVersion();
                    if (value != lastValue) {
                        lastValue = value;
                        dispatchValue(value);
                    }
                }
            }
            // A final onStop is sent after quit sets running to false.
            dispatchStop();
        }

        // Run by: other threads
        public synchronized void wake() {
            wakeRequested = true;
            notifyAll();
        }

        // Run by: any thread
        public synchronized void quit() {
            running = false;
            notifyAll();
        }
    }

    public interface ValueListener {
        void onValue(long value);
    }

    public interface LoadCallback {
        void onStart();

        void onStop();
    }
}
