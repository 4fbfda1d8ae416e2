package adapter;

import app.ads.MaxMediationAdapter;
import app.report.AdStats;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * The lead source, loaded by loadInterstitial and loadSecondary: the interstitial unit at entry 2 of the configured unit list.
 */
public class ConfigFlagTwo extends MaxInterstitialAdapter {
    private static final ConfigFlagTwo instance = new ConfigFlagTwo();

    public static ConfigFlagTwo getInstance() {
        return instance;
    }

    private ConfigFlagTwo() {
    }

    @Override
    protected String getAdUnitIdFor(AdStats adInfo) {
        return MaxMediationAdapter.splitAndPick(adInfo.rewardSettings.config.unitId, ",", 2);
    }

    @Override
    protected String getAdTag() {
        return "ConfigFlagTwo";
    }

    @Override
    protected void onBeforeLoad() {
    }

    @Override
    protected void bindPriceCallback(PositionListener listener) {
        applyCorridor(1.0, 2, listener);
    }

    @Override
    protected void onLoadedInternal(MaxAd ad) {
    }

    @Override
    protected void onLoadFailedInternal(String adUnitId, MaxError error) {
        failCount++;
    }
}
