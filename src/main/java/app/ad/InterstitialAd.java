/*
 * Picks one interstitial loading strategy for each abKey. Each use method assigns the format
 * config, a strategy listener and a request on the shared singleton lead, main and backup sources.
 * Later ad events and errors are forwarded to that listener with the stored activity. Revenue
 * reports first run the base bookkeeping, then notify a key-specific set of sources and save the
 * last ecpm scaled by 1000. loadAbInterstitial must run before onAdRevenue, because the revenue
 * switch reads abKey.
 */
package app.ad;

import android.app.Activity;

import ads.InterstitialLoader;
import ads.interstitial.ChainedInterstitialAdapter;
import ads.interstitial.ConditionalInterstitial;
import ads.interstitial.ConditionalInterstitialAdapter;
import ads.interstitial.DelayedInterstitialAdapter;
import ads.interstitial.DirectInterstitial;
import ads.interstitial.DualInterstitial;
import ads.interstitial.FailoverInterstitial;
import ads.interstitial.PreloadInterstitialAdapter;
import ads.interstitial.ReloadingInterstitialAdapter;
import ads.interstitial.ThresholdInterstitial;
import ads.interstitial.WaterfallInterstitial;
import app.adstore.AdDataStore;
import app.adstore.ShowCountStore;
import app.config.AdConfig;
import adapter.AdError2;
import adapter.AdResult2;
import app.flagconfig.BackupInterstitialSource;
import app.flagconfig.LeadInterstitialSource;
import app.flagconfig.MainInterstitialSource;
import app.remoteconfig.AdFrequencyConfig;
import app.remoteconfig.SegmentConfig;
import app.report.AdStats;
import app.request.InterstitialRequest;
import org.json.JSONObject;
import revenue.AdStartCounter;

public class InterstitialAd extends FullScreenAd {

    /**
     * Strategy chosen by loadAbInterstitial. It stays null until a known key is loaded, and while
     * it is null both notify methods do nothing.
     */
    private InterstitialLoader adListener;
    /**
     * Read by the onAdRevenue switch. A switch on a null String throws NullPointerException, so a
     * key must be loaded before any revenue arrives.
     */
    private String abKey;

    public InterstitialAd(Activity activity) {
        super(activity);
    }

    /**
     * Stores abKey first so that onAdRevenue can route on it, then runs the matching setup. An
     * unknown key changes neither config nor adListener but still applies the interstitial
     * segment.
     */
    public String loadAbInterstitial(String abKey, JSONObject jsonObject) {
        this.abKey = abKey;

        switch (abKey) {
            case "fs10012":
            case "fs10002":
                useConditional();
                break;
            case "fs11002":
                useReloading();
                break;
            case "fs12002":
                useDirect();
                break;
            case "fs12003":
                useThreshold();
                break;
            case "fs12004":
                useReloadingPreload();
                break;
            case "fs12005":
                // fs12005 calls ShowCountStore.resetInsertShowToday() and otherwise takes exactly
                // the fs12004 setup.
                ShowCountStore.resetInsertShowToday();
                useReloadingPreload();
                break;
            case "fs11003":
            case "fs14003":
                usePreload();
                break;
            case "fs14002":
            case "fs14102":
                useConditionalAdapter();
                break;
            case "fs10001":
                useDual();
                break;
            case "fs14004":
                useChained();
                break;
            case "fs14005":
                useWaterfall();
                break;
            case "fs14006":
                useDelayed();
                break;
            case "fs14007":
                useFailover();
                break;
        }

        // Runs after the switch for known and unknown keys alike, so the segment is applied
        // whatever setup was chosen.
        SegmentConfig.applyInterstitialSegment();
        return null;
    }

    /**
     * Configures only main and backup, each with a fixed 5 retries; the lead source keeps whatever
     * request it already had. Loading shown and auto-reload are both off.
     */
    private void useDual() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        adListener = new DualInterstitial();
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }

    /**
     * Fixed 5 retries on all three sources, unlike the later setups that read AdFrequencyConfig.
     * Loading shown and auto-reload are both off. Shared by fs10012 and fs10002.
     */
    private void useConditional() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        adListener = new ConditionalInterstitial((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }

    /**
     * Auto-reload is not switched off here, unlike useConditional(), so the builder default applies.
     */
    private void useReloading() {
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).build();
        // Sources get the same fixed 5-retry requests as in useConditional().
        adListener = new ReloadingInterstitialAdapter((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
    }

    private void usePreload() {
        // A remote count of 0 or below falls back to 5. For example, -1 gives 5, while 3 is used
        // as is. Every setup from here on uses the same rule.
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        // Turns preload on, which useConditional() lacks; auto-reload stays off. Shared by fs11003
        // and fs14003.
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new PreloadInterstitialAdapter((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Like useDual(), with the same config and main and backup sources, but the retry count comes
     * from AdFrequencyConfig. The lead source is left untouched.
     */
    private void useDirect() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        adListener = new DirectInterstitial();
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }


    /**
     * Same sources and config as useDirect(), but with the threshold listener.
     */
    private void useThreshold() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setLoadingShown(false).setAutoReload(false).build();
        // The only difference from useDirect() is this listener.
        adListener = new ThresholdInterstitial((byte) 1);
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Uses the same listener type as useReloading() but adds preload and the remote-derived count;
     * auto-reload keeps the builder default. Reached from both fs12004 and fs12005.
     */
    private void useReloadingPreload() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new ReloadingInterstitialAdapter((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }


    /**
     * Preload on and auto-reload off. Retries are disabled on all three sources even though the
     * count is still passed. Shared by fs14002 and fs14102.
     */
    private void useConditionalAdapter() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new ConditionalInterstitialAdapter((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Requests match useConditionalAdapter(), with retries disabled on every source, but
     * auto-reload keeps the builder default.
     */
    private void useChained() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        // Runs each time fs14004 is loaded, before the config and sources are set up.
        AdStartCounter.recordAppStart();
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new ChainedInterstitialAdapter((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Same config and source requests as useChained(), without the start-counter call and with the
     * waterfall listener.
     */
    private void useWaterfall() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new WaterfallInterstitial((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(false).build());
    }

    /**
     * Preload on, and auto-reload keeps the builder default.
     */
    private void useDelayed() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).build();
        adListener = new DelayedInterstitialAdapter((byte) 1);
        // The lead source gets a retry count of 0 with retries still enabled, while main and
        // backup use the remote count.
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(0).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Same source policy as useDelayed(), but with auto-reload off and the failover listener.
     */
    private void useFailover() {
        int count = AdFrequencyConfig.retryCountInterstitial;
        if (count <= 0) count = 5;
        config = new AdConfig.Builder(getAdType()).setPreloadEnabled(true).setLoadingShown(false).setAutoReload(false).build();
        adListener = new FailoverInterstitial((byte) 1);
        LeadInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(0).setRetryEnabled(true).build());
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
        BackupInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(count).setRetryEnabled(true).build());
    }

    /**
     * Forwards to the current strategy's preload with the stored activity. Nothing happens before
     * a known key has been loaded.
     */
    public void notifyAdEvent(AdResult2 adResult) {
        if (adListener != null) adListener.preload(activity, adResult);
    }

    /**
     * Forwards the unit id and error to the current strategy's loadAd with the stored activity.
     * This is a no-op while adListener is null.
     */
    public void notifyAdError(final String unitId, final AdError2 error) {
        if (adListener != null) adListener.loadAd(activity, unitId, error);
    }

    @Override
    public void onAdRevenue(final AdStats adStats) {
        super.onAdRevenue(adStats);

        // These keys come from the conditional, reloading, preload and reloading-preload setups,
        // and they only save the ecpm without notifying any source. fs10001 has no case, so the
        // dual setup gets only the base bookkeeping.
        switch (abKey) {
            case "fs12005":
            case "fs12004":
            case "fs11003":
            case "fs14003":
            case "fs10002":
            case "fs10012":
            case "fs11002":
                // The key is the store's max count as text and the value is ecpm times 1000. For
                // example, getMaxCount() 3 and ecpm 2 store 2000 under "3".
                AdDataStore.saveInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "fs12002":
            case "fs12003":
            case "fs14004":
            case "fs14005":
            case "fs14006":
            case "fs14007":
                // The direct, threshold, chained, waterfall, delayed and failover keys notify
                // lead, main and backup before saving.
                LeadInterstitialSource.getInstance().onPaidEvent();
                MainInterstitialSource.getInstance().onPaidEvent();
                BackupInterstitialSource.getInstance().onPaidEvent();
                AdDataStore.saveInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "fs14002":
                // fs14002 notifies lead and backup but not main.
                LeadInterstitialSource.getInstance().onPaidEvent();
                BackupInterstitialSource.getInstance().onPaidEvent();
                AdDataStore.saveInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
            case "fs14102":
                // fs14102 shares useConditionalAdapter()'s setup with fs14002 but notifies only the lead source.
                LeadInterstitialSource.getInstance().onPaidEvent();
                AdDataStore.saveInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()), adStats.ecpm * 1000);
                break;
        }
    }

    @Override
    protected AdStats.AdFormat2 getAdType() {
        return AdStats.AdFormat2.interAd;
    }
}
