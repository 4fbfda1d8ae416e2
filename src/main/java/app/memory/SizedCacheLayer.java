package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

/**
 * A pluggable tier in the tiered memory cache. Unlike {@link CacheLayer}, the store operation
 * takes the precomputed byte size of the bitmap.
 */
public interface SizedCacheLayer {

    /** Look up a cached bitmap by key. Returns null if not present. */
    MemoryCache.Value get(MemoryCache.Key key);

    /** Store a bitmap under the given key with its precomputed byte size and associated metadata. */
    void set(MemoryCache.Key key, Bitmap bitmap, Map metadata, int size);

    /** Trim the cache based on the given memory pressure level. */
    void trimMemory(int level);
}
