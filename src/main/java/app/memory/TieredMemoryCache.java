package app.memory;

import coil.memory.MemoryCache;

import java.util.Map;

/**
 * A two-tier memory cache. On {@code get}, the first layer is consulted and the second
 * layer is used when the first has no entry. On {@code set}, the entry is stored in the
 * first layer with copies of the key's and the value's extras.
 */
public final class TieredMemoryCache implements MemoryCache {

    private final CacheLayer cacheLayer;
    private final SizedCacheLayer sizedCacheLayer;

    public TieredMemoryCache(CacheLayer cacheLayer, SizedCacheLayer sizedCacheLayer) {
        this.cacheLayer = cacheLayer;
        this.sizedCacheLayer = sizedCacheLayer;
    }

    @Override
    public void a(int level) {
        // Every level is passed to both layers, first layer first.
        cacheLayer.trimMemory(level);
        sizedCacheLayer.trimMemory(level);
    }

    @Override
    public b_2 b(Key key) {
        Object tieredValue = cacheLayer.get(key);
        // A non-null result from the first layer wins; the second layer is queried only on a miss.
        if (tieredValue != null) return (b_2) tieredValue;
        return sizedCacheLayer.get(key);
    }

    @Override
    public void c(Key key, b_2 value) {
        Map keyExtras = coil.util.c_2.b(key.c());
        Key derivedKey = Key.b(key, null, keyExtras, 1, null); // copy of the key with copied extras
        // Only the first layer is written; this class reads and trims the second layer but never
        // stores into it.
        cacheLayer.set(derivedKey, value.a(), coil.util.c_2.b(value.b()));
    }
}
