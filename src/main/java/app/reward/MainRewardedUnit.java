/*
 * Manages the rewarded unit at entry 0 of the unit list. It sets a floor only under Rv12002 or
 * Rv12003, by passing loadCount to a CorridorEcpmHelper corridor with getPriceListener().
 * markDirty sets cacheFlag so the next floor call restarts loadCount at 0, failed loads under
 * those switches raise loadCount, and prepareAdSdk resets retryCount unless a timeout is pending.
 * Retries wait a fixed 2 seconds under RvExtra12002 and otherwise use exponential backoff.
 */
package app.reward;

import app.flags.ExtraSwitches;
import app.flags.FeatureSwitches;
import app.report.AdStats;
import ads.floor.CorridorEcpmHelper;
import app.ads.MaxMediationAdapter;
import listener.PositionListener;
import revenue.BoostedRevenueEstimator;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

public class MainRewardedUnit extends RewardAdManager {

    public static MainRewardedUnit getShared() {
        return InstanceHolder.getInstance();
    }

    public static MainRewardedUnit getInstance() {
        return getShared();
    }

    private MainRewardedUnit() {

    }

    /**
     * With neither switch on, nothing is set. The two branches differ only in which helper they
     * call.
     */
    @Override
    protected void attachPriceListener(PositionListener pricePositionListener) {
        if (FeatureSwitches.isRv12002Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }
            CorridorEcpmHelper.applyDailyDefaultCorridor(adUnitId, 0.0, 2, loadCount, getPriceListener());
        } else if (FeatureSwitches.isRv12003Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }
            CorridorEcpmHelper.applyDailyCorridorWithMax(adUnitId, 0.0, 2, loadCount, getPriceListener());
        }
    }

    public String getClassName() {
        return MainRewardedUnit.class.getSimpleName();
    }

    public void markDirty() {
        if (FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv12003Enabled()
        ) {
            cacheFlag = true;
        }
    }

    @Override
    protected String resolveAdUnitId(AdStats shadowValue) {
        return MaxMediationAdapter.splitAndPick(shadowValue.mrecSettings.config.unitId, ",", 0);
    }

    @Override
    protected String getAdType() {
        return MainRewardedUnit.class.getSimpleName();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (FeatureSwitches.isRv12005Enabled()) {
            BoostedRevenueEstimator.markCapReachedB();
        }
        super.onAdDisplayed(ad);
    }


    /**
     * timedOut is read before it is cleared, so a preparation after a timeout keeps retryCount.
     */
    @Override
    protected void prepareAdSdk() {
        if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv12003Enabled()
                || FeatureSwitches.isRv14002Enabled()
                || FeatureSwitches.isRv14003Enabled()
        ) {
            if (!timedOut) {
                retryCount = 0;
            }
            timedOut = false;
        }
    }

    /**
     * Example: retryCount 0 gives 1000 ms and retryCount 3 gives 2^3 = 8 s, or 8000 ms. retryCount
     * 10 is held at 7, giving 128 s, or 128000 ms.
     */
    @Override
    protected long getRetryDelay() {
        if (ExtraSwitches.isRvExtra12002Enabled()) {
            return TimeUnit.SECONDS.toMillis(2);
        }

        // exponential backoff, capped at 2^7 seconds
        return TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryCount)));
    }

    @Override
    protected void handleLoadError(String adUnitId, MaxError error) {
        if (FeatureSwitches.isRv12002Enabled() || FeatureSwitches.isRv12003Enabled()) {
            loadCount++;
        }
    }

    /**
     * Nothing resets on success. Within this class, loadCount restarts only through markDirty and
     * attachPriceListener.
     */
    @Override
    protected void handleLoadSuccess(MaxAd ad) {

    }


    private static abstract class InstanceHolder {

        private static final MainRewardedUnit instance = new MainRewardedUnit();

        static MainRewardedUnit getInstance() {
            return instance;
        }
    }
}
