package app.memory;

import coil.memory.MemoryCache;

import java.util.HashMap;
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
    public void trimMemory(int level) {
        // Every level is passed to both layers, first layer first.
        cacheLayer.trimMemory(level);
        sizedCacheLayer.trimMemory(level);
    }

    @Override
    public Value get(Key key) {
        Object tieredValue = cacheLayer.get(key);
        // A non-null result from the first layer wins; the second layer is queried only on a miss.
        if (tieredValue != null) return (Value) tieredValue;
        return sizedCacheLayer.get(key);
    }

    @Override
    public void set(Key key, Value value) {
        Map keyExtras = new HashMap<>(key.getExtras());
        Key derivedKey = new Key(key.getKey(), keyExtras); // copy of the key with copied extras
        // Only the first layer is written; this class reads and trims the second layer but never
        // stores into it.
        cacheLayer.set(derivedKey, value.getBitmap(), new HashMap<>(value.getExtras()));
    }
}
