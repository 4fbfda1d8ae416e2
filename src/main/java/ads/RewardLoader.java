/*
 * Contract for rewarded-ad loaders: load one ad unit for a placement, or preload with a load
 * callback.
 */
package ads;

import android.app.Activity;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

public interface RewardLoader {
    void loadAd(Activity activity, String adUnitId, String placement, RewardAdListener listener);
    void preload(Activity activity, RewardLoadListener callback);
}
