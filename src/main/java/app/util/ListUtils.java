package app.util;

import java.util.Arrays;

import java.util.List;

public abstract class ListUtils {
    /**
     * 创建一个只包含一个元素的列表。
     */
    public static List listOf(Object item) {
        // Wraps the single item in a one-element array for Arrays.asList.
        return Arrays.asList(new Object[]{item});
    }
}
