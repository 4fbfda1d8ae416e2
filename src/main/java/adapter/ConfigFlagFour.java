package adapter;

import app.ads.MaxMediationAdapter;
import app.report.AdStats;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * A fourth unit, counted among the ready ads: the interstitial unit at entry 3 of the configured unit list.
 */
public class ConfigFlagFour extends MaxInterstitialAdapter {
    private static final ConfigFlagFour instance = new ConfigFlagFour();

    public static ConfigFlagFour getInstance() {
        return instance;
    }

    private ConfigFlagFour() {
    }

    @Override
    protected String getAdUnitIdFor(AdStats adInfo) {
        return MaxMediationAdapter.splitAndPick(adInfo.rewardSettings.config.unitId, ",", 3);
    }

    @Override
    protected String getAdTag() {
        return "ConfigFlagFour";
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
