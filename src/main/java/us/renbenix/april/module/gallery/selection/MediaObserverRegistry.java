/*
 * Shares one ContentObserver per URI among ReloadTriggers. The observer is registered with the
 * ContentResolver on first use, including descendant URIs, and its callbacks are delivered on the
 * environment's Looper through a Handler. Each change is fanned out to the triggers still attached
 * to that URI. Triggers are held weakly. LOCK is the static monitor that MediaLoader holds while
 * reading a source version.
 */
package us.renbenix.april.module.gallery.selection;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.WeakHashMap;

public class MediaObserverRegistry {
    public static final Object LOCK = new Object();

    private GalleryEnvironment environment;
    private Handler handler;
    private HashMap<Uri, UriObserver> observers = new HashMap<>();

    public MediaObserverRegistry(GalleryEnvironment environment) {
        this.environment = environment;
        this.handler = new Handler(environment.getLooper());
    }

    public void registerObserver(Uri uri, ReloadTrigger reloadTrigger) {
        // The map's own monitor guards lookups and updates, and also covers the resolver
        // registration that goes with them.
        synchronized (observers) {
            UriObserver observer = observers.get(uri);
            // A later trigger for the same URI reuses the existing observer, so the resolver gets
            // one registration per URI in this registry.
            if (observer == null) {
                observer = new UriObserver(handler);
                observers.put(uri, observer);
                environment.getContext().getContentResolver().registerContentObserver(uri, true, observer);
            }
            observer.addListener(reloadTrigger);
        }
    }

    public void unregisterObserver(Uri uri, ReloadTrigger reloadTrigger) {
        synchronized (observers) {
            // The whole observer for the URI is removed and unregistered, not just this trigger,
            // so any other trigger attached to that URI also stops receiving changes.
            if (observers.containsKey(uri)) {
                UriObserver observer = observers.remove(uri);
                observer.removeListener(reloadTrigger);
                environment.getContext().getContentResolver().unregisterContentObserver(observer);
            }
        }
    }

    private static class UriObserver extends ContentObserver {
        /**
         * The WeakHashMap serves as a weak set: its values are unused nulls, and a trigger that
         * becomes unreachable drops out without being removed.
         */
        private WeakHashMap<ReloadTrigger, Object> listeners = new WeakHashMap<>();

        public UriObserver(Handler handler) {
            super(handler);
        }

        public synchronized void addListener(ReloadTrigger listener) {
            listeners.put(listener, null);
        }

        public synchronized void removeListener(ReloadTrigger listener) {
            if (listeners.containsKey(listener)) {
                listeners.remove(listener);
            }
        }

        // Called by: the handler's looper
        @Override
        public synchronized void onChange(boolean selfChange) {
            for (ReloadTrigger listener : listeners.keySet()) {
                listener.onStorageChanged(selfChange);
            }
        }
    }
}
