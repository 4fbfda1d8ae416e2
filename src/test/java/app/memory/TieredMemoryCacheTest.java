/*
 * Checks TieredMemoryCache built from a SizeComputingCache in front of a second layer: a put
 * passes through the sizing layer, which hands the bitmap and a computed size to the second layer,
 * a get falls through to that layer, and a trim reaches it.
 */
package app.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TieredMemoryCacheTest {

    /** A second layer that keeps what it is given and drops it all when trimmed. */
    static final class MapLayer implements SizedCacheLayer {
        /**
         * Records what set received; trimMemory empties entries but leaves sizes, so the recorded
         * size stays checkable.
         */
        final Map<MemoryCache.Key, MemoryCache.Value> entries = new HashMap<>();
        final Map<MemoryCache.Key, Integer> sizes = new HashMap<>();

        public MemoryCache.Value get(MemoryCache.Key key) {
            return entries.get(key);
        }

        public void set(MemoryCache.Key key, Bitmap bitmap, Map metadata, int size) {
            entries.put(key, new MemoryCache.Value(bitmap, metadata));
            sizes.put(key, size);
        }

        public void trimMemory(int level) {
            entries.clear();
        }
    }

    @Test
    public void putGoesThroughTheSizingLayerGetFallsThroughAndTrimEvicts() {
        MapLayer second = new MapLayer();
        TieredMemoryCache cache = new TieredMemoryCache(new SizeComputingCache(second), second);
        Map<String, String> keyExtras = new HashMap<>();
        keyExtras.put("size", "4x4");
        MemoryCache.Key key = new MemoryCache.Key("img", keyExtras);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        cache.set(key, new MemoryCache.Value(bitmap, new HashMap<>()));
        // Changing the caller's extras map after set must not change the stored key: a lookup with
        // 4x4 still hits, and the changed key misses.
        keyExtras.put("size", "8x8");

        MemoryCache.Key stored = new MemoryCache.Key("img", Map.of("size", "4x4"));
        assertSame(bitmap, cache.get(stored).getBitmap());
        // 4 x 4 pixels at 4 bytes each in ARGB_8888 give 64.
        assertEquals(Integer.valueOf(64), second.sizes.get(stored));
        assertNull(cache.get(key));

        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNull(cache.get(stored));
    }
}
