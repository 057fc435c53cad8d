package us.renbenix.resource;

import java.lang.reflect.Field;
import java.util.Map;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.store.PgStoreSdkApi;

/**
 * Robolectric keeps the app's singletons between tests while each test gets a new files dir:
 * forget what the resource singletons cached from an earlier test (a new process starts with none).
 */
public final class ResourceTestState {

    private ResourceTestState() {
    }

    /**
     * Fields are found by name, so renaming one of them breaks every test's setup with
     * NoSuchFieldException.
     */
    public static void forgetCaches() throws Exception {
        PgStoreSdkApi store = PgStoreSdkApi.getInstance();
        set(store, "mCacheTags", null);
        set(store, "mCacheIcons", null);
        // clear() empties the existing map in place rather than replacing it.
        clear(store, "mCacheResItems");
        clear(store, "mCacheCategorys");
        clear(store, "mDB0Map");
        clear(PGFilterAPI.getInstance(), "mCacheProductIcons");
        clear(PGFontAPI.getInstance(), "mCacheTypefaces");
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    /**
     * The field must hold a non-null Map, or this throws.
     */
    private static void clear(Object owner, String name) throws Exception {
        ((Map<?, ?>) field(owner, name).get(owner)).clear();
    }
}
