/*
 * Tears down shared module state in one static call: it detaches every observer from the intent
 * manager, image cache manager and change notifier singletons, then resets or clears the image,
 * thumbnail and bitmap caches.
 */
package us.renbenix.april.module;

import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.layout.data.BitmapCache;

public class ModuleCleaner {
    public static void clearObservers() {
        IntentManager.getInstance().deleteObservers();
        ImageCacheManager.getInstance().deleteObservers();
        ChangeNotifier.getInstance().deleteObservers();
        ImageCacheManager.getInstance().reset();
        ThumbnailCache.getInstance().clearCache();
        BitmapCache.getInstance().clearAll();
    }
}
