package app.util;

import app.collection.ArrayUtils;

import java.util.List;

public abstract class ListUtils {
    /**
     * 创建一个只包含一个元素的列表。
     */
    public static List listOf(Object item) {
        // Wraps the single item in a one-element array for ArrayUtils.asList.
        return ArrayUtils.asList(new Object[]{item});
    }
}
