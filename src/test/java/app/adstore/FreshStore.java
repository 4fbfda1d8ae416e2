package app.adstore;

import android.content.Context;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric keeps static state between tests, while each test gets a new application and empty
 * storage: this opens the AdDataStore singleton again on the current test's application.
 */
public final class FreshStore {

    public static AdDataStore open(Context context) throws Exception {
        set(AppContextHolder.class, null, "appContext", null);
        AdDataStore store = AdDataStore.getInstance();
        set(AdDataStore.class, null, "initialized", false);
        set(AdDataStore.class, store, "firstOpenTime", 1L);
        set(AdDataStore.class, store, "interPreEcpmCache", "n");
        store.init(context);
        return store;
    }

    public static AdDataStore open() throws Exception {
        return open(RuntimeEnvironment.getApplication());
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
