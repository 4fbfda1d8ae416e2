// Stand-in for Coil 2's MemoryCache (an AAR, not a jar, on Maven Central): a cache of decoded bitmaps
// by key, with the members the project's cache layers use.
package coil.memory;

import android.graphics.Bitmap;

import java.util.Map;

public interface MemoryCache {

    Value get(Key key);

    void set(Key key, Value value);

    void trimMemory(int level);

    /** A cache key: the image's key string and its extras. */
    final class Key {
        private final String key;
        private final Map<String, String> extras;

        public Key(String key, Map<String, String> extras) {
            this.key = key;
            this.extras = extras;
        }

        public String getKey() {
            return key;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key && key.equals(((Key) other).key) && extras.equals(((Key) other).extras);
        }

        @Override
        public int hashCode() {
            return 31 * key.hashCode() + extras.hashCode();
        }
    }

    /** A cached bitmap and its extras. */
    final class Value {
        private final Bitmap bitmap;
        private final Map<String, Object> extras;

        public Value(Bitmap bitmap, Map<String, Object> extras) {
            this.bitmap = bitmap;
            this.extras = extras;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }
    }
}
