/*
 * Builds a loader by reflection from the class registered for a subType, calling its constructor
 * that takes a Context.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.Context;

/**
 * Makes the loader registered for a subType in {@link PGResItemLoaderFactoryConfig}
 */
public class PGResItemLoaderFactory<T> {

    @SuppressWarnings("unchecked")
    public IPGDataLoader<T> createItemLoader(String subType, Context context) {
        Class clz = PGResItemLoaderFactoryConfig.LOADER_CONFIG.get(subType);
        if (clz == null) {
            throw new IllegalArgumentException("No loader for subType " + subType);
        }
        try {
            return (IPGDataLoader<T>) clz.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create loader " + clz, e);
        }
    }
}
