/*
 * Copies any collection into a new ArrayList, throwing NullPointerException at the first null
 * element, and returns an unmodifiable view of that copy.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class CollectionUtils {

	public static List toUnmodifiableList(Collection objects) {
		ArrayList list = new ArrayList(objects.size());
		for (Object object : objects) {
			Objects.requireNonNull(object);
			list.add(object);
		}
		return Collections.unmodifiableList(list);
	}
}
