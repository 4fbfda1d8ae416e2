/*
 * Listener list backed by a copy-on-write list, so listeners can be added while a notification
 * loop walks an unchanged snapshot; duplicates are not filtered.
 */
package app.ads.manager;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList {
    private final List listeners;

    public ListenerList() {
        listeners = new CopyOnWriteArrayList();
    }

    public void add(ActivityListener activityListener) {
        listeners.add(activityListener);
    }

    public void notifyListeners(Activity activity) {
        for (ActivityListener activityListener : (List<ActivityListener>) listeners) {
            activityListener.onActivity(activity);
        }
    }
}
