/*
 * Picks one rewarded-ad loading strategy for each abKey. Each use method assigns the format
 * config, a strategy listener and a request on the shared singleton lead, main and backup reward
 * sources. Later load events and errors are forwarded to that listener with the stored activity.
 * Revenue reports first run the base bookkeeping, then notify a key-specific set of sources and
 * save the last ecpm scaled by 1000. loadAbReward must run before onAdRevenue, because the revenue
 * switch reads abKey.
 */
package app.ad;

import android.app.Activity;

import ads.RewardLoader;
import ads.reward.ChainRewardAd;
import ads.reward.CountedRewardAd;
import ads.reward.GameStartRewardAd;
import ads.reward.PlainRewardAd;
import ads.reward.RewardAdDelayLoader;
import ads.reward.RewardAdExclusiveLoader;
import ads.reward.RewardAdSimpleLoader;
import ads.reward.SequentialRewardAd;
import ads.reward.SimpleRewardAd;
import ads.reward.ThresholdRewardAd;
import ads.reward.TimedRewardAd;
import app.adstore.AdDataStore;
import app.adstore.ShowCountStore;
import app.config.AdConfig;
import app.remoteconfig.AdFrequencyConfig;
import app.remoteconfig.SegmentConfig;
import app.report.AdStats;
import app.request.RewardRequest;
import app.reward.BackupRewardSource;
import app.reward.LeadRewardSource;
import app.reward.MainRewardSource;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import org.json.JSONObject;

public class RewardAd extends FullScreenAd {
    /**
     * Strategy chosen by loadAbReward. It stays null until a known key is loaded, which makes both
     * notify methods no-ops.
     */
    private RewardLoader adListener;
    /**
     * Routes onAdRevenue. Switching on a null String throws NullPointerException, so a key must be
     * loaded first.
     */
    private String abKey;

    public RewardAd(Activity activity) {
        super(activity);
    }

    /**
     * Stores abKey before running the matching setup. An unknown key leaves config and adListener
     * unchanged but still applies the reward segment, and every key returns null.
     */
    public String loadAbReward(String abKey, JSONObject jsonObject) {
        this.abKey = abKey;
        switch (abKey) {
            case "rv10012":
            case "rv10002":
                useSequential();
                break;
            case "rv11002":
                useSimpleLoader();
                break;
            case "rv12002":
                usePlain();
                break;
            case "rv12003":
                useThreshold();
                break;
            case "rv12004":
                useSimpleLoaderPreload();
                break;
            case "rv12005":
                // rv12005 calls ShowCountStore.resetRewardShowToday() and otherwise takes the
                // rv12004 setup.
                ShowCountStore.resetRewardShowToday();
                useSimpleLoaderPreload();
                break;
            case "rv11003":
                useChain();
                break;
            case "rv14002":
            case "rv14102":
                useExclusiveLoader();
                break;
            case "rv10001":
                useSimple();
                break;
            case "rv14003":
            case "rv14103":
                useCounted();
                break;
            case "rv14004":
                useDelayLoader();
                break;
            case "rv14006":
                useTimed();
                break;
            case "rv14007":
                useGameStart();
                break;
        }

        // Runs after the switch for every key, known or not.
        SegmentConfig.applyRewardSegment();
        return null;
    }

    /**
     * Configures only main and backup with a fixed 5 retries; the lead source keeps whatever
     * request it already had. Loading shown and auto-reload are off.
     */
    private void useSimple() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        adListener = new SimpleRewardAd();
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }


    /**
     * Fixed 5 retries on lead, main and backup, with loading shown and auto-reload off. Shared by
     * rv10012 and rv10002.
     */
    private void useSequential() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        adListener = new SequentialRewardAd((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }

    /**
     * Auto-reload keeps the builder default here, unlike useSequential().
     */
    private void useSimpleLoader() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).build();
        // Sources get the same fixed 5-retry requests as in useSequential().
        adListener = new RewardAdSimpleLoader((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }

    private void useChain() {
        // A remote count of 0 or below becomes 5. For example, 0 gives 5 and 4 stays 4. Every
        // later setup repeats this rule.
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        // Preload on and auto-reload off, with retries enabled on all three sources at the remote
        // count.
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new ChainRewardAd((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Like useSimple(), with only main and backup configured, but it adds preload and uses the
     * remote count. The lead source is left untouched.
     */
    private void usePlain() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new PlainRewardAd();
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }


    /**
     * Same sources and config as usePlain(), but with the threshold listener.
     */
    private void useThreshold() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        // Only the listener differs from usePlain().
        adListener = new ThresholdRewardAd((byte) 1);
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Shared by rv12004 and rv12005. Uses the same listener type as useSimpleLoader() but adds preload and a
     * remote-derived count.
     */
    private void useSimpleLoaderPreload() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new RewardAdSimpleLoader((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Preload on and auto-reload off. Retries are disabled on every source although the count is
     * still passed. Shared by rv14002 and rv14102.
     */
    private void useExclusiveLoader() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new RewardAdExclusiveLoader((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Same retry policy as useExclusiveLoader(), but with the counted listener.
     */
    private void useCounted() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        // Shared by rv14003 and rv14103, whose revenue then notifies lead and backup.
        adListener = new CountedRewardAd((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Retries are disabled on all three sources, as in useExclusiveLoader(), but auto-reload keeps
     * the builder default.
     */
    private void useDelayLoader() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new RewardAdDelayLoader((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Preload on and auto-reload at the builder default.
     */
    private void useTimed() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new TimedRewardAd((byte) 1);
        // The lead source gets 0 retries with retries enabled, while main and backup use the
        // remote count.
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(0).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Same source policy as useTimed(), but with auto-reload off.
     */
    private void useGameStart() {
        int count = AdFrequencyConfig.retryCountReward;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        // Requests match useTimed(), with lead at 0 retries and main and backup at the remote
        // count.
        adListener = new GameStartRewardAd((byte) 1);
        LeadRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(0).setRetryEnabled(true).build());
        MainRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupRewardSource.getInstance().setRequest(new RewardRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Passes the unit id, ad type and listener to the current strategy's loadAd along with the
     * stored activity. Nothing happens before a known key is loaded.
     */
    public void notifyAdError(String unitId, String adType, RewardAdListener error) {
        if (adListener != null) adListener.loadAd(activity, unitId, adType, error);
    }

    /**
     * Hands the load listener to the current strategy's preload with the stored activity. This is
     * a no-op while adListener is null.
     */
    public void notifyAdEvent(RewardLoadListener loadListener) {
        if (adListener != null) adListener.preload(activity, loadListener);
    }

    @Override
    public void onAdRevenue(final AdStats adStats) {
        super.onAdRevenue(adStats);
        // The sequential, simple-loader, chain and simple-loader-preload keys only save the ecpm.
        // rv10001 has no case, so useSimple() gets just the base bookkeeping.
        switch (abKey) {
            case "rv10002":
            case "rv10012":
            case "rv11002":
            case "rv11003":
            case "rv12004":
            case "rv12005":
                // Stored under the store's max count as text, scaled by 1000. For example,
                // getMaxCount() 2 and ecpm 3 save 3000 under "2".
                AdDataStore.saveRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "rv12002":
            case "rv12003":
            case "rv14004":
            case "rv14006":
            case "rv14007":
                // The plain, threshold, delay-loader, timed and game-start keys notify all three
                // sources before saving.
                LeadRewardSource.getInstance().onPaidEvent();
                MainRewardSource.getInstance().onPaidEvent();
                BackupRewardSource.getInstance().onPaidEvent();
                AdDataStore.saveRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "rv14102":
                // rv14102 notifies only the lead source, although it shares useExclusiveLoader()
                // with rv14002.
                LeadRewardSource.getInstance().onPaidEvent();
                AdDataStore.saveRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "rv14002":
            case "rv14003":
            case "rv14103":
                // rv14002, rv14003 and rv14103 notify lead and backup but skip main.
                LeadRewardSource.getInstance().onPaidEvent();
                BackupRewardSource.getInstance().onPaidEvent();
                AdDataStore.saveRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
        }
    }

    @Override
    protected AdStats.AdFormat2 getAdType() {
        return AdStats.AdFormat2.rewardAd;
    }
}
