package adapter;

import app.ads.MaxMediationAdapter;
import app.report.AdStats;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * The backup source, loaded by execute and loadTertiary: the interstitial unit at entry 1 of the configured unit list.
 */
public class ConfigFlagOne extends MaxInterstitialAdapter {
    private static final ConfigFlagOne instance = new ConfigFlagOne();

    public static ConfigFlagOne getInstance() {
        return instance;
    }

    private ConfigFlagOne() {
    }

    @Override
    protected String getAdUnitIdFor(AdStats adInfo) {
        return MaxMediationAdapter.splitAndPick(adInfo.rewardSettings.config.unitId, ",", 1);
    }

    @Override
    protected String getAdTag() {
        return "ConfigFlagOne";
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
