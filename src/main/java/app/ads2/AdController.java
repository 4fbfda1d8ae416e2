/*
 * Routes ad requests to one mediation handler chosen from a JSON config. loadAd must run first: it
 * applies the config, picks a handler from the "ad_platform" value, passes that handler's ad unit
 * details to the callback and keeps the handler in the shared field logic. Until then, and
 * whenever the value matches neither branch, the revenue, preload and show methods do nothing.
 * Once a handler is set, each of those methods forwards its arguments unchanged to it.
 */
package app.ads2;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.ProviderRegistry;

import app.ads.mediation.AdEventListener;
import app.ads.mediation.BaseAdHandler;
import app.ads.mediation.MaxAdHandler;
import app.ads.mediation.MediationLogicCallback;
import app.ads.mediation.NoOpAdHandler;

import app.report.AdStats;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

import ads.floor.ExtraConfigParser;

import adapter.AdError2;
import adapter.AdResult2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdController {

    private static AdController instance;
    /**
     * Handler chosen by the most recent matching loadAd call; null until then, and replaced by
     * each later match.
     */
    private AdEventListener logic;

    private AdController() {
    }

    /**
     * Lazily created single instance; the second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    public void onAdRevenue(Activity activity, AdStats adStats) {
        if (logic != null) {
            logic.onAdRevenue(activity, adStats);
        }
    }


    public void loadAd(Activity activity, JSONObject object, MediationLogicCallback callback) {
        try {
            AdDataStore.getInstance().setSceneFlag("each");
            ExtraConfigParser.applyExtraConfig(object);
            // getString throws JSONException when the key is missing, which skips both branches
            // and leaves logic as it was.
            String adPlatform = object.getString("ad_platform");
            // Value "1" selects MaxAdHandler and value "2" selects NoOpAdHandler; any other value
            // leaves logic unchanged and never calls the callback.
            if ("1".equals(adPlatform)) {
                MaxAdHandler maxAdPlatformLogic = new MaxAdHandler();
                maxAdPlatformLogic.applyConfig(activity, object);
                callback.onMaxLogic(maxAdPlatformLogic.getInterstitialAdUnit(), maxAdPlatformLogic.getRewardAdUnit(),maxAdPlatformLogic.getBannerAdUnit(),maxAdPlatformLogic.bannerEvents);
                // Assigned only after the callback has received the unit details.
                logic = maxAdPlatformLogic;
            } else if ("2".equals(adPlatform)) {
                BaseAdHandler noAdPlatformLogic = new NoOpAdHandler();
                noAdPlatformLogic.applyConfig(activity, object);
                callback.onAdmobLogic();
                logic = noAdPlatformLogic;
            }
        } catch (JSONException e) {
            // When ProviderRegistry.enabled is false, the parse failure is dropped silently.
            if (ProviderRegistry.enabled) {
                throw new RuntimeException(e);
            }
        }
    }

    public void preloadInterstitial(AdResult2 adResult) {
        if (logic != null) {
            logic.preloadInterstitial(adResult);
        }
    }

    public void preloadRewarded(RewardLoadListener listener) {
        if (logic != null) {
            logic.preloadRewarded(listener);
        }
    }

    public void showInterstitial(String placement, AdError2 listener) {
        if (logic != null) {
            logic.showInterstitial(placement, listener);
        }
    }

    public void showRewarded(String placement, String custom, RewardAdListener listener) {
        if (logic != null) {
            logic.showRewarded(placement, custom, listener);
        }
    }

}
