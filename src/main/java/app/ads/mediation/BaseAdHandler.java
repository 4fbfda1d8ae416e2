/*
 * Base for mediation ad handlers that reads a JSON config with optional banner, insert and reward
 * sections and resolves one ad unit per format. For each section, a non-empty ab_each value is
 * saved in the shared AdDataStore and passed to the subclass's create method, whose return becomes
 * the unit. The three A/B values are then appended to an analytics user property, and subclasses
 * read the resolved units through the getters.
 */
package app.ads.mediation;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.ProviderRegistry;
import app.adstore.StringUtil;

import com.dortara.datareport.core.api.GlDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdHandler implements AdEventListener {
    private String bannerAdUnit;
    private String interstitialAdUnit;
    private String rewardAdUnit;

    /**
     * Raw banner_events string from the banner section; it keeps its previous value when a config
     * lacks that key.
     */
    public String bannerEvents;

    /** Returns banner ad unit. */
    public String getBannerAdUnit() {
        return bannerAdUnit;
    }

    /** Returns interstitial ad unit. */
    public String getInterstitialAdUnit() {
        return interstitialAdUnit;
    }

    /** Returns reward ad unit. */
    public String getRewardAdUnit() {
        return rewardAdUnit;
    }

    public abstract String createBannerAd(String prefix, Activity activity, JSONObject config);

    public abstract String createInterstitialAd(String prefix, Activity activity, JSONObject config);

    public abstract String createRewardedAd(String prefix, Activity activity, JSONObject config);

    /**
     * Resolves the banner, interstitial and reward ad units from the config,
     * falling back to "adunit" when the A/B value gives none.
     */
    public void applyConfig(Activity activity, JSONObject config) {
        try {
            // These stay empty when a section or its ab_each key is absent, and are still passed
            // to reportAbTest.
            String bannerA = "";
            String inserA = "";
            String rewardA = "";

            if (config.has("banner")) {
                JSONObject banner = config.getJSONObject("banner");

                if (banner.has("banner_events")) {
                    bannerEvents = banner.getString("banner_events");
                }

                if (banner.has("ab_each")) {
                    bannerA = banner.getString("ab_each");
                    if (StringUtil.isNotEmpty(bannerA)) {
                        AdDataStore.getInstance().setSceneQ(bannerA);
                        bannerAdUnit = createBannerAd(bannerA, activity, config);
                    }
                }
                // The fallback runs when the create method gave an empty result or was not called.
                // Because the field persists across calls, a unit left by an earlier applyConfig
                // also blocks the fallback.
                if (StringUtil.isEmpty(bannerAdUnit)) {
                    if (banner.has("adunit")) {
                        bannerAdUnit = banner.getString("adunit");
                    }
                }
            }

            if (config.has("insert")) {
                JSONObject insert = config.getJSONObject("insert");

                if (insert.has("ab_each")) {
                    inserA = insert.getString("ab_each");
                    if (StringUtil.isNotEmpty(inserA)) {
                        AdDataStore.getInstance().setSceneR(inserA);
                        interstitialAdUnit = createInterstitialAd(inserA, activity, config);
                    }
                }
                if (StringUtil.isEmpty(interstitialAdUnit)) {
                    if (insert.has("adunit")) {
                        interstitialAdUnit = insert.getString("adunit");
                    }
                }
            }

            if (config.has("reward")) {
                JSONObject reward = config.getJSONObject("reward");
                if (reward.has("ab_each")) {
                    rewardA = reward.getString("ab_each");
                    if (StringUtil.isNotEmpty(rewardA)) {
                        AdDataStore.getInstance().setLastSceneS(rewardA);
                        rewardAdUnit = createRewardedAd(rewardA, activity, config);
                    }
                }
                if (StringUtil.isEmpty(rewardAdUnit)) {
                    if (reward.has("adunit")) {
                        rewardAdUnit = reward.getString("adunit");
                    }
                }
            }

            // Reached only if no JSONException occurred above; a failure midway skips the report,
            // while units resolved before the failure stay set.
            reportAbTest(bannerA, inserA, rewardA);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked only when ProviderRegistry.enabled is set;
            // otherwise it is ignored and applyConfig returns normally.
            if (ProviderRegistry.enabled) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Appends the banner, interstitial and reward A/B values to the user's "abtest" property.
     */
    private void reportAbTest(String bannerAb, String interstitialAb, String rewardAb) {
        try {
            // The three values are joined with hyphens inside brackets, so A/B values 1, 2 and 3
            // yield the text "[1-2-3]", which is parsed as a JSON array. Any parse or analytics
            // failure is only printed.
            JSONArray jsonArray = new JSONArray("[" + bannerAb + "-" + interstitialAb + "-" + rewardAb + "]");
            JSONObject prop = new JSONObject();
            prop.put("abtest", jsonArray);
            GlDataManager.thinking.user_uniqAppend(prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
