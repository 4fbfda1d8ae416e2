/*
 * Decodes text written with a private character table: each byte becomes the table entry at the
 * mirrored index, and the result is then decoded as standard Base64.
 */
package remoteconfig;

import android.util.Base64;

/**
 * 自定义 Base64 解码器
 * 使用自定义字符表替换标准 Base64 的解码过程。
 */
public abstract class CustomBase64Decoder {

    // 自定义 Base64 解码函数
    public static String decodeCustomBase64(byte[] data) {
        int len = data.length;
        int i;
        byte[] m = base64Map.getBytes();

        // 按字符表倒序映射每个字符
        for (i = 0; i < len; i++) {
            // The input array is overwritten in place, and index 0 maps to the table's last entry.
            data[i] = m[64 - base64Map.indexOf(data[i])];
        }

        byte[] decoded = Base64.decode(new String(data), Base64.NO_WRAP);

        return new String(decoded);
    }

    private static final String base64Map = "4ciqPyTOekQ1WF7XL5bVIUu/owCrRBZmlpxnfhHN=8JjAMa26EG+3std0vzgSKD9Y";
}
