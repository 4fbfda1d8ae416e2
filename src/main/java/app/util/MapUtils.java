package app.util;

import java.util.Map;

public abstract class MapUtils {

    /**
     * 从 Map 中获取指定键对应的值的字符串形式，如果 Map 为 null 或键为 null 或值为 null，则返回空字符串
     */
    public static String getStringOrEmpty(Map map, String key) {
        String value = "";
        if (map != null && key != null) {
            Object o = map.get(key);
            if (o != null) {
                // Non-string values go through toString, so Integer 5 becomes "5".
                value = o.toString();
            }
        }
        return value;
    }
}
