package coil.keys;

import coil.request.Options;

/**
 * Map arbitrary data to unique string keys.
 * <p>
 * 将任意数据映射(mapped)到唯一的字符串(string)键(key)
 */
public interface Keyer<T> {

    /**
     * Return the unique key for {@code data}.
     *
     * @param data the data to build a key for
     * @param options options passed along with the data
     * @return A unique string key.
     */
    public String key(T data, Options options);
}
