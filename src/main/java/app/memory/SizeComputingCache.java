package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

/** A cache layer decorator that computes the byte size of a bitmap, then delegates to SizedCacheLayer. */
public final class SizeComputingCache implements CacheLayer {

    private final SizedCacheLayer sizedCache;

    public SizeComputingCache(SizedCacheLayer sizedCache) {
        this.sizedCache = sizedCache;
    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        // Always a miss, so a caller that chains layers falls through to the next one.
        return null;
    }

    @Override
    public void set(MemoryCache.Key key, Bitmap bitmap, Map extras) {
        int bytes = bitmap.getAllocationByteCount();
        // Nothing is stored here; the computed int goes to the sized layer as its size argument.
        sizedCache.set(key, bitmap, extras, bytes);
    }

    @Override
    public void trimMemory(int level) {}
}
