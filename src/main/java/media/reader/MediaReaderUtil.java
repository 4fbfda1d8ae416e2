package media.reader;

import android.media.MediaParser;

import java.io.IOException;

/** 媒体读取器工具类 */
public abstract class MediaReaderUtil {

    /**
     * 从媒体中读取指定数量的字节数据填充到目标数组中
     *
     * @param buffer 存放读取到的字节数据的目标数组
     * @param offset 目标数组中开始存放数据的位置偏移量
     * @param readLength 要读取的字节数
     * @return 实际读取的字节数，如果到达文件末尾则返回 -1
     */
    public static int readBytes(MediaParser.InputReader reader, byte[] buffer, int offset, int readLength) throws IOException {
        // May read fewer than readLength bytes; returns -1 at end of input, so callers must loop
        // until satisfied.
        return reader.read(buffer, offset, readLength);
    }
}
