package adapter;

import app.ads.MaxMediationAdapter;
import app.report.AdStats;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * One interstitial unit of MainInterstitialUnit, BackupInterstitialUnit, LeadInterstitialUnit and FourthInterstitialUnit: the entry at its index of the configured,
 * comma-separated interstitial unit list, priced by the corridor of the A/B key that is on.
 */
public abstract class IndexedInterstitialUnit extends MaxInterstitialAdapter {
    private final int index;

    IndexedInterstitialUnit(int index) {
        this.index = index;
    }

    @Override
    protected String getAdUnitIdFor(AdStats adInfo) {
        return MaxMediationAdapter.splitAndPick(adInfo.rewardSettings.config.unitId, ",", index);
    }

    @Override
    protected String getAdTag() {
        return getClass().getSimpleName();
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
