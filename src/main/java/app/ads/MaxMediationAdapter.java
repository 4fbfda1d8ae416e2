/*
 * Wraps the AppLovin MAX SDK as one shared AdAdapter instance. showBanner stores the ad-unit
 * settings and listener, builds the initialization configuration from registered segments and ad
 * unit ids, applies any pending extra parameters and starts the SDK; the completion callback
 * reports a tracking event and sets the static sdkInitialized flag. The methods that load or show
 * a rewarded, interstitial or banner unit return silently until those settings exist, or when the
 * unit id they check is null, and otherwise forward to a shared unit singleton together with the
 * stored settings and listener. Show requests run on the UI thread and choose among ready units by
 * eCPM or revenue, recording the compared values in public fields that the two diff methods turn
 * into strings. addSegment must run before showBanner for its segments to reach the configuration,
 * while the two disable methods park their values until showBanner creates the settings and write
 * straight to them afterwards.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import app.adstore.AdDataStore;
import app.adstore.DeviceInfo;
import app.adstore.ProviderRegistry;
import app.adstore.StringUtil;
import app.callback.AdInitCallback;
import app.report.AdStats;

import ads.applovin.banner.AdEventListener;
import ads.applovin.banner.AdLoadCallback2;
import ads.applovin.banner.MaxBannerAdManager;
import ads.applovin.banner.MaxBannerManager;

import ads.floor.EcpmSelector;
import ads.floor.SelectiveIdsStore;

import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;
import app.reward.BackupRewardedUnit;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.dortara.ad.almax.base.AdAdapter;
import com.dortara.ad.almax.base.AdEcpmInfo;
import com.dortara.ad.almax.base.AdListener;
import com.dortara.datareport.core.api.GlDataManager;

import adapter.AdError2;
import adapter.AdResult2;
import adapter.FourthInterstitialUnit;
import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import adapter.LeadInterstitialUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxMediationAdapter implements AdAdapter {
	/**
	 * Selects the banner path: while true, the visibility and refresh calls also drive
	 * MaxBannerAdManager next to MaxBannerManager, getAdCount reads from MaxBannerAdManager, and
	 * banner loading shows through MaxBannerAdManager; finishAltInit clears it once
	 * MaxBannerManager reports a ready or loaded banner.
	 */
	private volatile boolean useAltAds;
	/**
	 * Settings passed to showBanner and null until then; the unit load and show methods return
	 * without effect while it is null, and its banner, reward and mrec unit ids each gate a group
	 * of those methods.
	 */
	private AdStats adUnitConfig;
	private final MaxSegmentCollection.Builder segmentBuilder = MaxSegmentCollection.builder();
	/**
	 * Segment values per key, static and so shared across the class; filled by addSegment and read
	 * only when showBanner builds the SDK configuration, so additions made after showBanner are
	 * not passed to the SDK unless showBanner runs again.
	 */
	private static HashMap segmentsByKey;
	/**
	 * Set to true by the SDK completion callback whatever the reported geography, and handed to
	 * callers by init; nothing in this class sets it back to false.
	 */
	public static volatile boolean sdkInitialized = false;
	public int adLoadCount = 0;
	public int adShowCount = 0;
	/**
	 * Listener from showBanner; passed to every unit load and show call and to the banner
	 * managers, and given the SDK init result.
	 */
	private AdListener initCallback;
	/**
	 * SDK settings object, null until showBanner fetches it; the disable methods write to it
	 * directly when it exists and otherwise park their values in the two fields below.
	 */
	AppLovinSdkSettings sdkSettings=null;
	/**
	 * Pending extra-parameter values kept while sdkSettings is null and applied by showBanner;
	 * reset to empty when a disable method writes directly to existing settings.
	 */
	String disabledB2bAdUnitIds="" ;
	String disabledAutoRetryFormats="";

	/**
	 * Written by showHighestEcpmInterstitial and showRewardedAd from the most recent show decision. A source
	 * that is not ready is stored as 0, and the diff methods ignore zeros.
	 */
	public double interOneEcpm = 0.0;
	public double interOrnEcpm = 0.0;
	public double interTwoEcpm = 0.0;

	public double interAltEcpm = 0.0;
	public double rewardPaEcpm = 0.0;
	public double rewardOneEcpm = 0.0;
	public double rewardTwoEcpm = 0.0;

	/**
	 * Builds the ad unit id list for selective initialization. Stored selective ids are used when
	 * present, and from day 7 after first open the ids from getOldSelectiveIds replace them if
	 * those are non-empty. Example: selective "a, b" on day 3 gives [a, b]; on day 10 with old ids
	 * "c" it gives [c]. Exceptions from the stores are swallowed, and an empty result falls back
	 * to the ids in the settings.
	 */
	private List collectAdUnitIds(AdStats settings) {
		List list = new ArrayList();

		try {
			String selectiveIds = SelectiveIdsStore.getSelectiveIds();
			if (!TextUtils.isEmpty(selectiveIds)) {
				int firstOpen = AdDataStore.getInstance().getDaysSinceFirstOpen();
				if (firstOpen >= 7) {
					String oldSelectiveIds = SelectiveIdsStore.getOldSelectiveIds();
					if (!TextUtils.isEmpty(oldSelectiveIds)) {
						this.addAdUnitIds(list, oldSelectiveIds);
					} else {
						this.addAdUnitIds(list, selectiveIds);
					}
				} else {
					this.addAdUnitIds(list, selectiveIds);
				}
			}
		} catch (Exception e) {
		}

		if (list.isEmpty()) {
			this.addDefaultAdUnitIds(list, settings);
		}

		return list;
	}

	/**
	 * Returns the one instance held by InstanceHolder; the constructor is private, so outside
	 * callers obtain the adapter only here.
	 */
	public static MaxMediationAdapter getInstance() {
		return MaxMediationAdapter.InstanceHolder.getInstance();
	}

	/**
	 * Treats split as a regular expression, so metacharacters need escaping. If it matches
	 * anywhere, the piece at index is returned, otherwise the input unchanged. Examples: ("a_b_c",
	 * "_", 1) gives "b"; ("a_b_c", "_", 5) and ("abc", "_", 1) both give the input back.
	 */
	public static String splitAndPick(String test, String split, int index) {
		if (Pattern.compile(split).matcher(test).find()) {
			String[] array = test.split(split);
			if (array.length > index) {
				test = array[index];
			}
		}
		return test;
	}

	/**
	 * Pairs with setPreloadCount, which writes to both managers while useAltAds is set; reading
	 * follows whichever manager is active.
	 */
	public int getAdCount() {
		if (useAltAds) {
			return MaxBannerAdManager.getInstance().getVisibility();
		} else {
			return MaxBannerManager.getInstance().getVisibility();
		}
	}

	/**
	 * Takes the largest and the smallest positive interstitial value, skipping zeros, and returns
	 * them as "max>min". Example: interTwoEcpm 2.0, interOneEcpm 0.5, the rest 0 gives "2.0>0.5".
	 * With fewer than two distinct positive values, or all zero, the result is an empty string.
	 */
	public String getInterEcpmDiff() {
		final double mainECPM = interAltEcpm;
		double maxEcpm = 0;

		maxEcpm = Math.max(maxEcpm, mainECPM);
		maxEcpm = Math.max(maxEcpm, interTwoEcpm);
		maxEcpm = Math.max(maxEcpm, interOneEcpm);
		maxEcpm = Math.max(maxEcpm, interOrnEcpm);

		if (maxEcpm > 0) {
			double adEcpm = maxEcpm;
			if (mainECPM > 0) {
				adEcpm = Math.min(adEcpm, mainECPM);
			}
			if (interTwoEcpm > 0) {
				adEcpm = Math.min(adEcpm, interTwoEcpm);
			}
			if (interOneEcpm > 0) {
				adEcpm = Math.min(adEcpm, interOneEcpm);
			}
			if (interOrnEcpm > 0) {
				adEcpm = Math.min(adEcpm, interOrnEcpm);
			}
			if (maxEcpm > adEcpm) {
				return maxEcpm + ">" + adEcpm;
			}
		}
		return "";
	}
	/**
	 * Same rule over the three rewarded values written by showRewardedAd. Example: rewardPaEcpm
	 * 1.2, rewardOneEcpm 0.8, rewardTwoEcpm 0 gives "1.2>0.8"; a single positive value alone gives
	 * an empty string.
	 */
	public String getRewardEcpmDiff() {
		final double mainECPM = rewardTwoEcpm;
		double maxEcpm = 0;

		maxEcpm = Math.max(maxEcpm, mainECPM);
		maxEcpm = Math.max(maxEcpm, rewardOneEcpm);
		maxEcpm = Math.max(maxEcpm, rewardPaEcpm);

		if (maxEcpm > 0) {
			double adEcpm = maxEcpm;
			if (mainECPM > 0) {
				adEcpm = Math.min(adEcpm, mainECPM);
			}
			if (rewardOneEcpm > 0) {
				adEcpm = Math.min(adEcpm, rewardOneEcpm);
			}
			if (rewardPaEcpm > 0) {
				adEcpm = Math.min(adEcpm, rewardPaEcpm);
			}
			if (maxEcpm > adEcpm) {
				return maxEcpm + ">" + adEcpm;
			}
		}
		return "";
	}

	/**
	 * Sends an s_moudle_ad_init event whose s_moudle_result mirrors initResult; a null Boolean
	 * throws on unboxing. Only the success branch adds unit ids, and only when settings are
	 * stored.
	 */
	public void reportInitEvent(Boolean initResult , Activity activity){
		if(initResult) {
			JSONObject properties = new JSONObject();
			final String MODULE_NAME = "max";
			try {
				properties.put("s_moudle_version", "13.2.0.2");
				properties.put("s_moudle_result", "true");
				properties.put("s_moudle_platform", MODULE_NAME);
				properties.put("s_from", AdDataStore.getInstance().getDefaultScene());
				properties.put("s_network_state", DeviceInfo.getNetworkType(activity));
				if (adUnitConfig != null) {
					String bannerId = adUnitConfig.bannerSettings.unitId;
					if (bannerId != null) {
						properties.put("s_moudle_adunit_banner", bannerId);
					}
					// The reward settings id is stored under the insert key and the mrec settings
					// id under the reward key below.
					String rewrdId = adUnitConfig.rewardSettings.config.unitId;
					if (rewrdId != null) {
						properties.put("s_moudle_adunit_insert", rewrdId);
					}
					String mrecId = adUnitConfig.mrecSettings.config.unitId;
					if (mrecId != null) {
						properties.put("s_moudle_adunit_reward", mrecId);
					}
				}
			} catch (JSONException e) {}

			// Sent outside the try, so after a JSONException the event still goes out with the
			// properties set so far; in the failure branch the send sits inside the try and is
			// skipped on such an exception.
			GlDataManager.thinking.eventTracking("s_moudle_ad_init", properties);
		}else {
			JSONObject properties = new JSONObject();
			final String MODULE_NAME = "max";
			try {
				properties.put("s_moudle_version", "13.2.0.2");
				properties.put("s_moudle_result", "false");
				properties.put("s_moudle_platform", MODULE_NAME);
				properties.put("s_from", AdDataStore.getInstance().getDefaultScene());
				properties.put("s_network_state", DeviceInfo.getNetworkType(activity));
				GlDataManager.thinking.eventTracking("s_moudle_ad_init", properties);
			} catch (JSONException e) {}
		}

	}
	/**
	 * MaxBannerAdManager receives the count only while useAltAds is set; MaxBannerManager receives
	 * it in every case.
	 */
	public void setPreloadCount(int count) {
		if (useAltAds) {
			MaxBannerAdManager.getInstance().setVisibility(count);
		}
		MaxBannerManager.getInstance().setVisibility(count);
	}

	/**
	 * Resume and pause follow the same rule: the alternative manager only while useAltAds is set,
	 * the primary manager always.
	 */
	public void onActivityResume(Activity activity) {
		if (useAltAds) {
			MaxBannerAdManager.getInstance().startRefresh(activity);
		}
		MaxBannerManager.getInstance().startRefresh(activity);
	}

	public void onActivityPause(Activity activity) {
		if (useAltAds) {
			MaxBannerAdManager.getInstance().stopRefresh(activity);
		}
		MaxBannerManager.getInstance().stopRefresh(activity);
	}

	/**
	 * Looks up tier eCPMs using the ad unit ids of the three rewarded units and lets
	 * selectAdByEcpmRev choose among them; any exception yields null.
	 */
	@Override
	public AdEcpmInfo getInterstitialEcpmInfo() {
		try {
			double paEcpm = EcpmSelector.getTierEcpm(MainRewardedUnit.getShared().getAdUnitId());
			double oneEcpm = EcpmSelector.getTierEcpm(BackupRewardedUnit.getShared().getAdUnitId());
			double twoEcpm = EcpmSelector.getTierEcpm(LeadRewardedUnit.getShared().getAdUnitId());
			return EcpmSelector.selectAdByEcpmRev(paEcpm, oneEcpm, twoEcpm);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads network eCPMs for the Lead, Main and Backup interstitial units, in that argument
	 * order, and lets selectAdByEcpm choose; any exception yields null.
	 */
	@Override
	public AdEcpmInfo getBannerEcpmInfo() {
		try {
			double twoEcpm = EcpmSelector.getNetworkEcpm(LeadInterstitialUnit.getInstance().getAdUnitId());
			double ornEcpm = EcpmSelector.getNetworkEcpm(MainInterstitialUnit.getInstance().getAdUnitId());
			double oneOrnEcpm = EcpmSelector.getNetworkEcpm(BackupInterstitialUnit.getInstance().getAdUnitId());

			return EcpmSelector.selectAdByEcpm(twoEcpm, ornEcpm, oneOrnEcpm);
		} catch (Exception e) {
			return null;
		}
	}

	/** showBanner initializes the SDK; init only reports whether that has happened. */
	@Override
	public void init(Activity activity, AdInitCallback callback) {
		// Answers at once with the current flag, so a caller arriving before the SDK callback gets
		// false and is not called again from here.
		callback.onInitComplete(sdkInitialized);
	}

	/**
	 * Loads BackupRewardedUnit; this and the other rewarded-unit methods below need stored
	 * settings and a non-null mrec unit id.
	 */
	@Override
	public void initBanner(Activity activity, RewardLoadListener initializeListener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.mrecSettings.config.unitId == null) {
			return;
		}

		BackupRewardedUnit.getShared().load(activity, this.adUnitConfig, initializeListener, this.initCallback);
	}

	/**
	 * Shows MainRewardedUnit on the UI thread, passing placement and listener through unchanged.
	 */
	@Override
	public void loadBanner(String placement, Activity activity, RewardAdListener listener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.mrecSettings.config.unitId == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainRewardedUnit.getShared().show(placement, activity, adUnitConfig, listener, initCallback);
			}
		});
	}

	/**
	 * Loads LeadRewardedUnit under the same checks.
	 */
	@Override
	public void initInterstitial(Activity activity, RewardLoadListener initializeListener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.mrecSettings.config.unitId == null) {
			return;
		}

		LeadRewardedUnit.getShared().load(activity, this.adUnitConfig, initializeListener, this.initCallback);
	}

	/**
	 * Hands off to showRewardedAd on the UI thread, which compares the three rewarded units.
	 */
	@Override
	public void loadInterstitial(String placement, Activity activity, RewardAdListener listener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.mrecSettings.config.unitId == null) {
			return;
		}

		activity.runOnUiThread(() -> MaxMediationAdapter.this.showRewardedAd(placement, activity, listener));
	}

	/**
	 * Loads MainRewardedUnit; with the two load methods above, this preloads each rewarded unit
	 * that showRewardedAd compares.
	 */
	@Override
	public void initRewarded(Activity activity, RewardLoadListener initializeListener) {

		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.mrecSettings.config.unitId == null) {
			return;
		}

		MainRewardedUnit.getShared().load(activity, this.adUnitConfig, initializeListener, this.initCallback);

	}

	/**
	 * The rewardAd format name checks the three rewarded units and interAd checks four
	 * interstitial units, FourthInterstitialUnit included; any other string, null included, gives
	 * false.
	 */
	@Override
	public boolean isReady(String adType) {
		if (AdStats.AdFormat2.rewardAd.name().equals(adType)) {
			return MainRewardedUnit.getShared().isReady() || BackupRewardedUnit.getShared().isReady() || LeadRewardedUnit.getShared().isReady();
		} else {
			return !AdStats.AdFormat2.interAd.name().equals(adType) ? false : MainInterstitialUnit.getInstance().isAdReady() || BackupInterstitialUnit.getInstance().isAdReady() || LeadInterstitialUnit.getInstance().isAdReady() || FourthInterstitialUnit.getInstance().isAdReady();
		}
	}

	/**
	 * Interstitial methods check the reward settings unit id rather than the mrec id; when
	 * present, the choice among ready units runs on the UI thread.
	 */
	@Override
	public void showInterstitial(String placement, Activity activity, AdError2 listener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.rewardSettings.config.unitId == null) {
			return;
		}

		activity.runOnUiThread(() -> MaxMediationAdapter.this.showHighestEcpmInterstitial(placement, activity, listener));

	}

	/** Shows the ready interstitial source with the highest eCPM. */
	private void showHighestEcpmInterstitial(String placement, Activity activity, AdError2 listener) {
		// All three ready: Lead is tested first with >=, so it wins any tie, then Backup, then
		// Main. Example: Lead 1.0, Backup 1.0, Main 0.8 shows Lead.
		if (LeadInterstitialUnit.getInstance().isAdReady() && BackupInterstitialUnit.getInstance().isAdReady() && MainInterstitialUnit.getInstance().isAdReady()) {
			this.interTwoEcpm = LeadInterstitialUnit.getInstance().getEcpm();
			this.interOneEcpm = BackupInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = MainInterstitialUnit.getInstance().getEcpm();
			if (this.interTwoEcpm >= Math.max(this.interOrnEcpm, this.interOneEcpm)) {
				LeadInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else if (this.interOneEcpm >= Math.max(this.interTwoEcpm, this.interOrnEcpm)) {
				BackupInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else if (this.interOrnEcpm >= Math.max(this.interTwoEcpm, this.interOneEcpm)) {
				MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}
		} else if (LeadInterstitialUnit.getInstance().isAdReady() && BackupInterstitialUnit.getInstance().isAdReady()) {
			this.interTwoEcpm = LeadInterstitialUnit.getInstance().getEcpm();
			this.interOneEcpm = BackupInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = 0.0D;
			if (this.interOneEcpm > this.interTwoEcpm) {
				BackupInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				LeadInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}
		} else if (BackupInterstitialUnit.getInstance().isAdReady() && MainInterstitialUnit.getInstance().isAdReady()) {
			this.interOneEcpm = BackupInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = MainInterstitialUnit.getInstance().getEcpm();
			this.interTwoEcpm = 0.0D;
			if (this.interOneEcpm > this.interOrnEcpm) {
				BackupInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}
		} else if (LeadInterstitialUnit.getInstance().isAdReady() && MainInterstitialUnit.getInstance().isAdReady()) {
			this.interTwoEcpm = LeadInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = MainInterstitialUnit.getInstance().getEcpm();
			this.interOneEcpm = 0.0D;
			if (this.interTwoEcpm > this.interOrnEcpm) {
				LeadInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}
		} else if (LeadInterstitialUnit.getInstance().isAdReady()) {
			this.interTwoEcpm = LeadInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = 0.0D;
			this.interOneEcpm = 0.0D;
			LeadInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
		} else if (BackupInterstitialUnit.getInstance().isAdReady()) {
			this.interOneEcpm = BackupInterstitialUnit.getInstance().getEcpm();
			this.interOrnEcpm = 0.0D;
			this.interTwoEcpm = 0.0D;
			BackupInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
		} else if (MainInterstitialUnit.getInstance().isAdReady()) {
			this.interOrnEcpm = MainInterstitialUnit.getInstance().getEcpm();
			this.interOneEcpm = 0.0D;
			this.interTwoEcpm = 0.0D;
			MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
		} else {
			// Nothing ready: all three values are cleared and MainInterstitialUnit.show is still
			// called, leaving the outcome to that unit.
			this.interOrnEcpm = 0.0D;
			this.interOneEcpm = 0.0D;
			this.interTwoEcpm = 0.0D;
			MainInterstitialUnit.getInstance().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
		}
	}

	/** Shows the ready rewarded source with the highest revenue. */
	private void showRewardedAd(String placement, Activity activity, RewardAdListener listener) {
		// Each call overwrites all three revenue fields, with 0 for units that are not ready, so
		// getRewardEcpmDiff reflects the latest decision.
		if (MainRewardedUnit.getShared().isReady()) {
			this.rewardPaEcpm = MainRewardedUnit.getShared().getRevenueValue();
		} else {
			this.rewardPaEcpm = 0.0;
		}

		if (BackupRewardedUnit.getShared().isReady()) {
			this.rewardOneEcpm = BackupRewardedUnit.getShared().getRevenueValue();
		} else {
			this.rewardOneEcpm = 0.0;
		}

		if (LeadRewardedUnit.getShared().isReady()) {
			this.rewardTwoEcpm = LeadRewardedUnit.getShared().getRevenueValue();
		} else {
			this.rewardTwoEcpm = 0.0;
		}
		double max = Math.max(this.rewardPaEcpm, this.rewardOneEcpm);
		// A rewarded source wins only when strictly above the interstitial tier. Between those
		// two, BackupRewardedUnit wins ties. Example: pa=0.5, one=0.5, two=0.3 shows BackupRewardedUnit.
		if (max > this.rewardTwoEcpm) {
			if (this.rewardPaEcpm > this.rewardOneEcpm) {
				MainRewardedUnit.getShared().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				BackupRewardedUnit.getShared().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}
		} else {
			// Reached when neither Main nor Backup beats Lead, including when nothing is ready;
			// readiness alone then picks Lead, then Backup, then Main. Example: pa=0, one=0,
			// two=0.3 shows Lead; with nothing ready MainRewardedUnit.show is called.
			if (LeadRewardedUnit.getShared().isReady()) {
				LeadRewardedUnit.getShared().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else if (BackupRewardedUnit.getShared().isReady()) {
				BackupRewardedUnit.getShared().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			} else {
				MainRewardedUnit.getShared().show(placement, activity, this.adUnitConfig, listener, this.initCallback);
			}

		}
	}

	/**
	 * Splits on commas and trims each piece; a value without a comma is added untrimmed, and null
	 * or empty input adds nothing. Examples: "a, b" adds a and b; " a" adds " a"; "a,,b" adds an
	 * empty string between them. Exceptions are swallowed.
	 */
	private void addAdUnitIds(List target, String ids) {
		try {
			if (!TextUtils.isEmpty(ids) && ids.contains(",")) {
				String[] idArray = ids.split(",");
				for (String id : idArray) {
					target.add(id.trim());
				}
			} else if (!TextUtils.isEmpty(ids) && !ids.contains(",")) {
				target.add(ids);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Needs stored settings and a non-null banner unit id before any banner is loaded.
	 */
	@Override
	public void setBannerConfig(Activity activity, AdEventListener bannerListener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.bannerSettings.unitId == null) {
			return;
		}
		loadAltOrDefaultAd(activity, bannerListener);
	}

	/**
	 * With useAltAds set, shows a banner through MaxBannerAdManager while MaxBannerManager loads
	 * its own, and the first ready or loaded callback from MaxBannerManager hands over through
	 * finishAltInit. Otherwise only MaxBannerManager loads, with no load callback.
	 */
	private void loadAltOrDefaultAd(Activity activity, AdEventListener bannerListener) {
		if (useAltAds) {
			MaxBannerAdManager.getInstance().showBanner(activity, this.adUnitConfig, bannerListener, this.initCallback);
			MaxBannerManager.getInstance().loadBanner(activity, this.adUnitConfig, bannerListener, this.initCallback, new AdLoadCallback2() {
				@Override
				public void onAdReady() {
					finishAltInit(activity);
				}

				@Override
				public void onAdLoaded() {
					finishAltInit(activity);
				}
			});
		} else {
			MaxBannerManager.getInstance().loadBanner(activity, this.adUnitConfig, bannerListener, this.initCallback, null);
		}
	}

	/**
	 * Clears useAltAds before posting the destroy, so a later callback returns at the guard and
	 * from then on banner calls use MaxBannerManager alone.
	 */
	private void finishAltInit(Activity activity) {
		if (!useAltAds) {
			return;
		}
		useAltAds = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MaxBannerAdManager.getInstance().destroyBanner(activity);
			}
		});
	}

	/**
	 * Fallback order is banner id, reward settings id, then mrec settings id, each run through the
	 * comma splitting of addAdUnitIds, so null ids add nothing.
	 */
	private void addDefaultAdUnitIds(List target, AdStats settings) {
		this.addAdUnitIds(target, settings.bannerSettings.unitId);
		this.addAdUnitIds(target, settings.rewardSettings.config.unitId);
		this.addAdUnitIds(target, settings.mrecSettings.config.unitId);
	}

	/**
	 * Loads MainInterstitialUnit; this and the two methods below need stored settings and a
	 * non-null reward settings unit id, and each preloads one of the units
	 * showHighestEcpmInterstitial compares.
	 */
	@Override
	public void addRewardedListener(Activity activity, AdResult2 adListener) {

		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.rewardSettings.config.unitId == null) {
			return;
		}

		MainInterstitialUnit.getInstance().loadAd(activity, this.adUnitConfig, adListener, this.initCallback);
	}

	/**
	 * Loads BackupInterstitialUnit.
	 */
	@Override
	public void addBannerListener(Activity activity, AdResult2 adListener) {

		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.rewardSettings.config.unitId == null) {
			return;
		}

		BackupInterstitialUnit.getInstance().loadAd(activity, this.adUnitConfig, adListener, this.initCallback);
	}

	/**
	 * Loads LeadInterstitialUnit.
	 */
	@Override
	public void addInterstitialListener(Activity activity, AdResult2 adListener) {
		if (this.adUnitConfig == null) {

			return;
		}

		if (this.adUnitConfig.rewardSettings.config.unitId == null) {
			return;
		}

		LeadInterstitialUnit.getInstance().loadAd(activity, this.adUnitConfig, adListener, this.initCallback);
	}

	/**
	 * Shows MainInterstitialUnit directly on the UI thread, without the eCPM comparison that
	 * showInterstitial uses.
	 */
	@Override
	public void showRewarded(String placement, Activity activity, AdError2 listener) {
		if (this.adUnitConfig == null) {
			return;
		}

		if (this.adUnitConfig.rewardSettings.config.unitId == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainInterstitialUnit.getInstance().show(placement, activity, adUnitConfig, listener, initCallback);
			}
		});
	}
	/**
	 * Adds each stored key that has a non-empty value list to this instance's segment builder and
	 * records every non-null value in AdDataStore as "key:value"; key 1 with [3, 5] records "1:3"
	 * and "1:5". An exception while recording is swallowed after the segment is already in the
	 * builder.
	 */
	private void addSegmentsToBuilder() {
		HashMap segments = segmentsByKey;
		if (segments != null) {
			for (Map.Entry entry : (Set<Map.Entry>) segments.entrySet()) {
				Integer segmentKey = (Integer) entry.getKey();
				List segmentValues = (List) entry.getValue();
				if (segmentKey != null && segmentValues != null && segmentValues.size() > 0) {
					this.segmentBuilder.addSegment(new MaxSegment(segmentKey, segmentValues));

					try {
						for (Integer aValue : (List<Integer>) segmentValues) {
							if (aValue != null) {
								String key = segmentKey + ":" + aValue;
								AdDataStore.getInstance().addSegment(key);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Ignores null lists. A new key stores the caller's list object itself, so later changes to it
	 * show through; an existing key is merged through a HashSet into an unmodifiable list,
	 * dropping duplicates and order. Example: [2, 3] plus [3, 4] gives 2, 3 and 4. A null element
	 * in a merge throws NullPointerException from CollectionUtils and leaves the map unchanged.
	 */
	public void addSegment(Integer key, List values) {
		if (values != null) {


			if (segmentsByKey == null) {
				segmentsByKey = new HashMap();
			}

			if (segmentsByKey.containsKey(key)) {
				Set existingValues = new HashSet();
				List existingList = (List)segmentsByKey.get(key);
				if (existingList != null) {
					existingValues.addAll(existingList);
				}

				existingValues.addAll(values);
				segmentsByKey.put(key, CollectionUtils.toUnmodifiableList(existingValues));
			} else {
				segmentsByKey.put(key, values);
			}
		}
	}

	/**
	 * With settings present, writes disable_auto_retry_ad_formats at once, expanding "all" to the
	 * banner, interstitial and rewarded format labels joined by commas, and clears the pending
	 * value. Without settings, keeps the raw value, "all" included, for showBanner to expand and
	 * apply.
	 */
	public void disableAutoRetryByFormats(Activity activity, String adFormats) {
		if (sdkSettings != null) {
			String aboutviallid = adFormats;
			if (StringUtil.isEqual("all", adFormats)) {
				aboutviallid = MaxAdFormat.BANNER.getLabel() + "," + MaxAdFormat.INTERSTITIAL.getLabel() + "," + MaxAdFormat.REWARDED.getLabel();
			}

			sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", aboutviallid);
			this.disabledAutoRetryFormats = "";
		} else {
			// settings not created yet; applied later during SDK init
			this.disabledAutoRetryFormats = adFormats;
		}

	}

	/**
	 * Same immediate-or-deferred handling for the disable_b2b_ad_unit_ids extra parameter, with no
	 * expansion of the value.
	 */
	public void disableSequentialCache(Activity activity, String disabled_b2b_ad_unit_ids) {
		if (sdkSettings != null) {
			sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", disabled_b2b_ad_unit_ids);
			this.disabledB2bAdUnitIds = "";
		} else {
			// settings not created yet; applied later during SDK init
			this.disabledB2bAdUnitIds = disabled_b2b_ad_unit_ids;
		}

	}


	/**
	 * Stores the settings and listener that every later load or show call reads, then builds the
	 * SDK initialization configuration and starts initialization; no banner is loaded or shown
	 * here.
	 */
	@Override
	public void showBanner(Activity activity, AdStats adUnitConfig, AdListener adListener) {
		this.adUnitConfig = adUnitConfig;
		this.initCallback = adListener;

		final AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY");
		builder.setMediationProvider("max");

		// Segments reach the configuration only if addSegment ran before this point.
		addSegmentsToBuilder();


		MaxSegmentCollection maxSegmentCollection = this.segmentBuilder.build();
		// The exception-handler flag follows ProviderRegistry.enabled, but is set only when a
		// segment collection was built.
		if (maxSegmentCollection != null) {
			builder.setSegmentCollection(maxSegmentCollection);
			boolean isDebugEnabled = ProviderRegistry.enabled;
			builder.setExceptionHandlerEnabled(isDebugEnabled);
		}
		// Only the selective mode passes an explicit ad unit id list; an empty list leaves the
		// configuration without one.
		if ("selective".equals(adUnitConfig.rewardSettings.config.mode)) {
			List adUnitIds = this.collectAdUnitIds(adUnitConfig);
			if (!adUnitIds.isEmpty()) {
				builder.setAdUnitIds(adUnitIds);
			}
		}

		AppLovinSdkInitializationConfiguration initializationConfig = builder.build();
		// Fetched before initialize so the extra parameters below are set first; from here on the
		// disable methods write to it directly.
		this.sdkSettings = AppLovinSdk.getInstance(activity).getSettings();
		this.sdkSettings.setVerboseLogging(ProviderRegistry.enabled);
		this.sdkSettings.setCreativeDebuggerEnabled(ProviderRegistry.enabled);
		String distinctId = GlDataManager.thinking.distinctId();
		if (distinctId != null) {
			this.sdkSettings.setUserIdentifier(distinctId);
		}
		// Applies values parked by the disable methods while no settings existed.
		if (!StringUtil.isEmpty(this.disabledB2bAdUnitIds)) {
			this.sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", this.disabledB2bAdUnitIds);
		}

		if (!StringUtil.isEmpty(this.disabledAutoRetryFormats)) {
			// The parked auto-retry value was stored raw, so "all" is expanded here and the
			// expanded text is written back into the field.
			if (StringUtil.isEqual("all", this.disabledAutoRetryFormats)) {
				this.disabledAutoRetryFormats = MaxAdFormat.BANNER.getLabel() + "," + MaxAdFormat.INTERSTITIAL.getLabel() + "," + MaxAdFormat.REWARDED.getLabel();
			}

			this.sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", this.disabledAutoRetryFormats);
		}

		// The completion callback passes the SDK configuration and the listener from this call to
		// onSdkInitialized.
		AppLovinSdk.getInstance(activity).initialize(initializationConfig, sdkConfiguration -> {
			this.onSdkInitialized(activity, adListener, sdkConfiguration);
		});


	}

	private void onSdkInitialized(Activity activity, AdListener adListener, AppLovinSdkConfiguration sdkConfiguration) {


		// The event reports success only when the consent flow geography is known, yet the
		// listener receives true in both cases along with the country code, and the flag is set
		// afterwards.
		if (sdkConfiguration.getConsentFlowUserGeography() != AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN) {
			reportInitEvent(true ,activity);
			adListener.adSDKInitResult(true, sdkConfiguration.getCountryCode());
		}else {
			reportInitEvent(false ,activity);
			adListener.adSDKInitResult(true, sdkConfiguration.getCountryCode());
		}
		MaxMediationAdapter.sdkInitialized = true;

		boolean isMaxSearch = ProviderRegistry.enabled;
			if (isMaxSearch) {
				try {
					for (MaxSegment segment : AppLovinSdk.getInstance(activity).getSegmentCollection().getSegments()) {
						new StringBuilder().append("初始化时设置的segmentkeyword:").append(segment);
					}
				} catch (Exception e) {
				}
			}

	}

	private MaxMediationAdapter() {}

	/**
	 * Holder class initialized on the first getInstance call, so the JVM creates the single
	 * instance lazily and exactly once without explicit locking.
	 */
	private abstract static class InstanceHolder {
		private static final MaxMediationAdapter instance = new MaxMediationAdapter();

		static MaxMediationAdapter getInstance() {
			return instance;
		}
	}
}
