/*
 * Mediation handler that creates banner, interstitial and rewarded ad objects when the base config
 * step finds an A/B value, and routes revenue and show or preload requests to them. After config
 * it pushes three settings: ad formats whose auto retry is disabled, ad unit ids whose sequential
 * cache is disabled, and a comma-joined list of resolved units for SelectiveIdsStore. Requests for
 * a format are ignored until its ad object exists, so applyConfig must first run with a matching
 * ab_each value.
 */
package app.ads.mediation;

import android.app.Activity;

import app.ad.BannerAd;
import app.ad.InterstitialAd;
import app.ad.RewardAd;
import app.ads.MaxMediationAdapter;
import app.adstore.StringUtil;

import com.applovin.mediation.MaxAdFormat;

import ads.floor.SelectiveIdsStore;

import adapter.AdError2;
import adapter.AdResult2;

import org.json.JSONObject;

import app.remoteconfig.AutoRetryDisableConfig;
import app.remoteconfig.B2bDisableConfig;
import app.report.AdStats;
import app.request.InterstitialRequest;
import app.request.RewardRequest;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

public class MaxAdHandler extends BaseAdHandler {

    /**
     * Volatile, so ad objects set during applyConfig are visible to threads that later route
     * revenue or show requests; each stays null until its create method runs.
     */
    private volatile BannerAd bannerAd;
    private volatile InterstitialAd interstitialAd;
    private volatile RewardAd rewardedAd;

    @Override
    public String createBannerAd(String prefix, Activity activity, JSONObject config) {
        // Each call replaces any earlier banner object. The returned id becomes the base class's
        // banner unit, and a result that StringUtil treats as empty makes the base class fall back
        // to the adunit key.
        bannerAd = new BannerAd(activity);
        return bannerAd.loadAbBanner(prefix, config);
    }

    @Override
    public String createInterstitialAd(String prefix, Activity activity, JSONObject config) {
        interstitialAd = new InterstitialAd(activity);
        return interstitialAd.loadAbInterstitial(prefix, config);
    }

    @Override
    public String createRewardedAd(String prefix, Activity activity, JSONObject config) {
        rewardedAd = new RewardAd(activity);
        return rewardedAd.loadAbReward(prefix, config);
    }

    @Override
    public void onAdRevenue(Activity activity, AdStats adStats) {
        // Revenue is dispatched by ad type to the matching object; other types, or a format whose
        // object was never created, are ignored.
        switch (adStats.adType) {
            case bannerAd:
                if (bannerAd != null) {
                    bannerAd.onAdRevenue(adStats);
                }
                break;
            case interAd:
                if (interstitialAd != null) {
                    interstitialAd.onAdRevenue(adStats);
                }
                break;
            case rewardAd:
                if (rewardedAd != null) {
                    rewardedAd.onAdRevenue(adStats);
                }
                break;
        }
    }

    @Override
    public void showInterstitial(String placement, AdError2 listener) {
        if (interstitialAd != null) {
            // Delegates to notifyAdError on the interstitial object with the placement and
            // listener; when there is no object, the listener is never called.
            interstitialAd.notifyAdError(placement, listener);
        }
    }

    @Override
    public void preloadRewarded(RewardLoadListener listener) {
        if (rewardedAd != null) {
            rewardedAd.notifyAdEvent(listener);
        }
    }

    @Override
    public void preloadInterstitial(AdResult2 listener) {
        if (interstitialAd != null) {
            interstitialAd.notifyAdEvent(listener);
        }
    }

    @Override
    public void showRewarded(String placement, String custom, RewardAdListener listener) {
        if (rewardedAd != null) {
            rewardedAd.notifyAdError(placement, custom, listener);
        }
    }

    @Override
    public void applyConfig(Activity activity, JSONObject config) {
        // The base step must run first, because it creates the ad objects and resolves the unit
        // ids that the three steps below read.
        super.applyConfig(activity, config);

        // Formats whose ad objects ask for auto retry to be disabled
        StringBuilder disableFormats = buildLoadedFormats();
        if (disableFormats != null) {
            MaxMediationAdapter.getInstance().disableAutoRetryByFormats(activity, disableFormats.toString());
        }

        // null means no id qualifies, and no B2b ids are disabled.
        StringBuilder disableDisplay2AdUnits = buildAbTestIds();
        if (disableDisplay2AdUnits != null) {
            MaxMediationAdapter.getInstance().disableSequentialCache(activity, disableDisplay2AdUnits.toString());
        }

        // Non-empty units are appended in banner, interstitial, reward order with comma
        // separators; for example, banner B1, no interstitial and reward R1 give "B1,R1".
        String selectiveIds = "";
        if (StringUtil.isNotEmpty(getBannerAdUnit())) {
            selectiveIds = getBannerAdUnit();
        }
        if (StringUtil.isNotEmpty(getInterstitialAdUnit())) {
            selectiveIds = selectiveIds + "," + getInterstitialAdUnit();
        }
        if (StringUtil.isNotEmpty(getRewardAdUnit())) {
            selectiveIds = selectiveIds + "," + getRewardAdUnit();
        }
        SelectiveIdsStore.setSelectiveIds(selectiveIds);
    }

    /**
     * Returns a comma-joined list of MaxAdFormat labels, or null when no format qualifies. Banner
     * needs only its config flag. Interstitial and rewarded also need no disable list configured
     * for their format and their request class's autoRetryEnabled to be false. For example, a
     * qualifying banner and rewarded give the BANNER label, a comma, then the REWARDED label.
     */
    private StringBuilder buildLoadedFormats() {
        StringBuilder sb = null;
        if (bannerAd != null && bannerAd.getConfig().isAutoRetryDisabled()) {
            sb = new StringBuilder();
            sb.append(MaxAdFormat.BANNER.getLabel());
        }
        if (!AutoRetryDisableConfig.hasInterstitialDisableList() && !InterstitialRequest.autoRetryEnabled && interstitialAd != null && interstitialAd.getConfig().isAutoRetryDisabled()) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(MaxAdFormat.INTERSTITIAL.getLabel());
            } else {
                sb.append(",");
                sb.append(MaxAdFormat.INTERSTITIAL.getLabel());
            }
        }
        if (!AutoRetryDisableConfig.hasRewardDisableList() && !RewardRequest.autoRetryEnabled && rewardedAd != null && rewardedAd.getConfig().isAutoRetryDisabled()) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(MaxAdFormat.REWARDED.getLabel());
            } else {
                sb.append(",");
                sb.append(MaxAdFormat.REWARDED.getLabel());
            }
        }

        return sb;
    }

    /**
     * Configured id lists take precedence over the handler's own ad units.
     */
    private StringBuilder buildAbTestIds() {
        StringBuilder sb = null;

        // When a format's has check is true, its configured ids are used, and an empty id string
        // makes that format contribute nothing even if its ad object is flagged. Only banner ids
        // are trimmed. For example, an interstitial list "X,Y" plus a flagged rewarded object with
        // unit R1 and no reward list give "X,Y,R1".
        if (B2bDisableConfig.hasBannerB2bIds()) {
            if (StringUtil.isNotEmpty(B2bDisableConfig.baDisableB2bIds)) {
                sb = new StringBuilder();
                sb.append(B2bDisableConfig.baDisableB2bIds.trim());

            }
        } else if (bannerAd != null && bannerAd.getConfig().isB2bDisabled()) {
            sb = new StringBuilder();
            sb.append(getBannerAdUnit());
        }
        if (B2bDisableConfig.hasInterstitialB2bIds()) {
            if (StringUtil.isNotEmpty(B2bDisableConfig.interstitialDisableB2bIds)) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(B2bDisableConfig.interstitialDisableB2bIds);
                } else {
                    sb.append(",");
                    sb.append(B2bDisableConfig.interstitialDisableB2bIds);
                }
            }
        } else if (interstitialAd != null && interstitialAd.getConfig().isB2bDisabled()) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(getInterstitialAdUnit());
            } else {
                sb.append(",");
                sb.append(getInterstitialAdUnit());
            }
        }
        if (B2bDisableConfig.hasRewardB2bIdsConfigured()) {
            if (StringUtil.isNotEmpty(B2bDisableConfig.rewardDisableB2bIds)) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(B2bDisableConfig.rewardDisableB2bIds);
                } else {
                    sb.append(",");
                    sb.append(B2bDisableConfig.rewardDisableB2bIds);
                }
            }
        } else if (rewardedAd != null && rewardedAd.getConfig().isB2bDisabled()) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(getRewardAdUnit());
            } else {
                sb.append(",");
                sb.append(getRewardAdUnit());
            }
        }

        return sb;
    }
}
