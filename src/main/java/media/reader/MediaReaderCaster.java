package media.reader;

import android.media.MediaParser;

/** 媒体读取器类型转换类 */
public abstract class MediaReaderCaster {

    /**
     * 将 Object 类型转换为 InputReader
     * 由于 InputReader 是一个接口，Object 必须实现了该接口
     */
    public static MediaParser.InputReader asInputReader(Object object) { return (MediaParser.InputReader) object; }
}
