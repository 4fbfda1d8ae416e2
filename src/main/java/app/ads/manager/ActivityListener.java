/*
 * Single-method callback that receives an Activity from a notifier.
 */
package app.ads.manager;

import android.app.Activity;

public interface ActivityListener {
    void onActivity(Activity activity);
}
