package coil.mapping;

import coil.request.Options;

import java.nio.ByteBuffer;

/**
 * Map {@code byte[]} to {@link ByteBuffer}.
 * <p>
 * 将 {@code byte[]} 映射到 {@link ByteBuffer}
 */
public final class ByteBufferMapper implements Mapper<byte[]> {

    /**
     * ByteBuffer.wrap shares the array, so later writes to it show through the buffer. A null
     * array makes wrap throw.
     */
    @Override
    public Object map(byte[] data, Options options) {
        return toByteBuffer(data, options);
    }

    public ByteBuffer toByteBuffer(byte[] bytes, Options options) {
        return ByteBuffer.wrap(bytes);
    }
}
