package media.reader;

import android.media.MediaParser;

/** 媒体长度辅助类 */
public abstract class MediaLengthHelper {

    /**
     * 返回媒体的总长度（字节数）
     * 对于无法确定长度的流媒体，可能返回 -1
     */
    public static long getLength(MediaParser.InputReader reader) { return reader.getLength(); }
}
