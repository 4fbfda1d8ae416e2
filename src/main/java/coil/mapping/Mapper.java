package coil.mapping;

import coil.request.Options;

/**
 * Map an arbitrary data type {@link T} to another value.
 * <p>
 * - {@link HttpUrlMapper} maps from HttpUrl to {@link String}.
 * - {@link ByteBufferMapper} maps from byte[] to ByteBuffer by wrapping the array.
 */
public interface Mapper<T> {

    /**
     * Convert {@code data} to another value.
     *
     * @param data the data to convert
     * @param options options passed along with the data
     * @return the converted value
     */
    public Object map(T data, Options options);
}
