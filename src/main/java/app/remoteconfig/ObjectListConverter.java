/*
 * Wraps a single object in a fixed-size list with one element, for passing segment values.
 */
package app.remoteconfig;

import java.util.Arrays;
import java.util.List;

public abstract class ObjectListConverter {
    public static List toList(final Object obj) {
        return Arrays.asList(new Object[]{obj});
    }
}
