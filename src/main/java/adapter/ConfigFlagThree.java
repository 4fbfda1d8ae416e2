package adapter;

import app.ads.MaxMediationAdapter;
import app.report.AdStats;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * The main source, loaded by preload and loadPrimary: the interstitial unit at entry 0 of the configured unit list.
 */
public class ConfigFlagThree extends MaxInterstitialAdapter {
    private static final ConfigFlagThree instance = new ConfigFlagThree();

    public static ConfigFlagThree getInstance() {
        return instance;
    }

    private ConfigFlagThree() {
    }

    @Override
    protected String getAdUnitIdFor(AdStats adInfo) {
        return MaxMediationAdapter.splitAndPick(adInfo.rewardSettings.config.unitId, ",", 0);
    }

    @Override
    protected String getAdTag() {
        return "ConfigFlagThree";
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
