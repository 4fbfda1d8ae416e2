package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

/** A pluggable tier in the memory cache chain. Stores decoded Bitmaps indexed by Key. */
public interface CacheLayer {

    /** Look up a cached bitmap by key. Returns null if not present. */
    MemoryCache.Value get(MemoryCache.Key key);

    /** Store a bitmap under the given key with associated metadata. */
    void set(MemoryCache.Key key, Bitmap bitmap, Map metadata);

    /** Trim the cache based on the given memory pressure level. */
    void trimMemory(int level);
}
