/*
 * `get` always returns null and `set`/`trimMemory` ignore their arguments, so any tier backed by
 * it reports every lookup as a miss.
 */
package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

/** A sized cache layer that stores nothing. */
public final class NoOpCache implements SizedCacheLayer {

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        return null;
    }

    @Override
    public void set(MemoryCache.Key key, Bitmap bitmap, Map metadata, int size) {}

    @Override
    public void trimMemory(int level) {}
}
