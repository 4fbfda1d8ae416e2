package app.remoteconfig;

import java.util.List;

import util.ArrayUtils;

public abstract class ObjectListConverter {
    /**
     * Wraps a single object in a one-element list.
     */
    public static List toList(final Object obj) {
        return ArrayUtils.asList(new Object[]{obj});
    }
}
