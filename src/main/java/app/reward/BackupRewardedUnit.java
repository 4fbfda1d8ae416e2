/*
 * Manages the price floor for the rewarded unit at entry 1 of the configured unit list, choosing a
 * pricing rule by which feature switch is on. attachPriceListener runs the first matching branch.
 * It either hands loadCount to a CorridorEcpmHelper corridor or computes a floor itself from
 * stored eCPM, remote floor factors or AdStartCounter. markDirty, prepareAdSdk, handleLoadError
 * and handleLoadSuccess update the inherited loadCount, retryCount, cacheFlag and timedOut that
 * those branches read. The unit exists as one lazily created instance.
 */
package app.reward;

import app.adstore.AdDataStore;

import app.ads.MaxMediationAdapter;
import app.flags.FeatureSwitches;
import app.remoteconfig.FloorFactorConfig;
import app.report.AdStats;
import ads.floor.CorridorEcpmHelper;
import listener.PositionListener;
import revenue.AdStartCounter;
import revenue.BoostedRevenueEstimator;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class BackupRewardedUnit extends RewardAdManager {

    /**
     * Returns the single instance. The holder class is initialized on the first call, and JVM
     * class-initialization rules make that creation happen once even across threads.
     */
    public static BackupRewardedUnit getShared() {
        return InstanceHolder.getInstance();
    }

    /**
     * Alias of getShared that returns the same instance.
     */
    public static BackupRewardedUnit getInstance() {
        return getShared();
    }


    /**
     * Only the first enabled switch's branch runs, and with none enabled the floor is left as it
     * was. In the corridor branches a set cacheFlag is consumed by restarting loadCount at 0, so
     * the helper receives 0 on the first call after markDirty.
     */
    @Override
    protected void attachPriceListener(PositionListener pricePositionListener) {
        if (FeatureSwitches.isRv14007Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }

            CorridorEcpmHelper.applyRewardCorridor(adUnitId, 1.5, 1.5, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv14004Enabled()) {
            loadTiered();
        } else if (FeatureSwitches.isRv12004Enabled()
                || FeatureSwitches.isRv12005Enabled()
                || FeatureSwitches.isRv14103Enabled()
                || FeatureSwitches.isRv14102Enabled()) {
            loadByFallbackRate();
        } else if (FeatureSwitches.isRv14006Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }

            CorridorEcpmHelper.applyDailyBaseCorridor(adUnitId, 1.5, 1.5, 0.9, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv11002Enabled()) {
            loadByRevenue();
        } else if (FeatureSwitches.isRv10002Or10012Enabled()) {
            CorridorEcpmHelper.applyDailyCorridor(adUnitId, 1, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14002Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }
            // This branch and the Rv12003 branch pass getPriceListener() rather than the listener
            // given as the argument.
            CorridorEcpmHelper.applyDailyDefaultCorridor(adUnitId, 1.0, 1, loadCount, getPriceListener());
        } else if (FeatureSwitches.isRv12003Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }
            CorridorEcpmHelper.applyDailyCorridorWithLimit(adUnitId, 1.0, 1, loadCount, getPriceListener());
        }
    }

    /**
     * Asks AdStartCounter for the floor, passing 2 and the current loadCount. A pending timeout is
     * consumed here: the flag is cleared and the discount is applied to highPrice instead of the
     * revenue calculation.
     */
    private void loadTiered() {
        double b = 0;
        if (timedOut) {
            timedOut = false;
            b = AdStartCounter.applyFrequencyDiscount(getAdType(), adUnitId, highPrice, 2, loadCount);
        } else {
            b = AdStartCounter.calcRevenueB(getAdType(), adUnitId, 1.0, 2, loadCount);
        }


        // A positive result becomes the floor and exactly 0 clears it. A negative result leaves
        // the current floor untouched.
        if (b > 0) {
            setExtraPrices(0f, b);
        } else if (b == 0) {
            clearPrice();
        }
    }

    /**
     * Multiplies a base eCPM by a remote floor factor that defaults to 1.0. The reward eCPM stored
     * under the current max count is preferred and paired with the retry factor. If it is not
     * positive, the general last eCPM is used with the ordinary factor. Example: reward eCPM 2.0
     * with retry factor 1.2 gives a floor of 2.4. Any exception is swallowed and the floor stays
     * as it was.
     */
    private void loadByFallbackRate() {
        try {
            String adUnitId = this.adUnitId;

            double rewardEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            double rate = 1.0;
            double ecpm = 0.0;

            if (rewardEcpm > 0) {
                ecpm = rewardEcpm;
                rate = FloorFactorConfig.floorFactorRetryFor(adUnitId, 1.0);
            } else {
                ecpm = AdDataStore.getInstance().getLastEcpm();
                rate = FloorFactorConfig.floorFactorFor(adUnitId, 1.0);
            }

            double b = ecpm * rate;

            if (b > 0) {
                setExtraPrices(0f, b);
            } else if (b == 0) {
                clearPrice();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses its base like loadByFallbackRate, but one factor (floorFactorFor, default 1.0)
     * scales either base. The last eCPM read first survives only when the reward eCPM is not
     * positive. Example: reward eCPM 0 and last eCPM 1.5 with factor 1.0 give 1.5.
     */
    private void loadByRevenue() {
        try {
            double rewardRate = FloorFactorConfig.floorFactorFor(adUnitId, 1.0);
            double ecpm = AdDataStore.getInstance().getLastEcpm();
            double rewardEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));

            if (rewardEcpm > 0) {
                ecpm = rewardEcpm;
                ecpm = ecpm * rewardRate;
            } else {
                ecpm = (ecpm * rewardRate);
            }

            if (ecpm > 0) {
                setExtraPrices(0f, ecpm);
            } else if (ecpm == 0) {
                clearPrice();
            }
        } catch (Exception ignored) {
        }
    }

    public String getClassName() {
        return BackupRewardedUnit.class.getSimpleName();
    }

    /**
     * Requests a restart. The corridor branches of attachPriceListener see cacheFlag and reset
     * loadCount to 0 before their next helper call.
     */
    public void markDirty() {
        if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv14004Enabled()
                || FeatureSwitches.isRv14006Enabled()
                || FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv12003Enabled()
                || FeatureSwitches.isRv14002Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14007Enabled()
        ) {
            cacheFlag = true;
        }
    }

    @Override
    protected String resolveAdUnitId(AdStats shadowValue) {
        // Picks entry 1 of the comma-separated list. MainRewardedUnit and LeadRewardedUnit use
        // entries 0 and 2.
        return MaxMediationAdapter.splitAndPick(shadowValue.mrecSettings.config.unitId, ",", 1);
    }

    @Override
    protected String getAdType() {
        return BackupRewardedUnit.class.getSimpleName();
    }

    /**
     * With Rv12005 on, records a cap hit with BoostedRevenueEstimator before the base class
     * handles the display.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (FeatureSwitches.isRv12005Enabled()) {
            BoostedRevenueEstimator.markCapReachedB();
        }
        super.onAdDisplayed(ad);
    }


    /**
     * Under these switches a normal preparation resets retryCount to 0, but a preparation after a
     * timeout keeps it. timedOut is checked before it is cleared; swapping those two steps would
     * reset the count every time.
     */
    @Override
    protected void prepareAdSdk() {
        if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv12003Enabled()
                || FeatureSwitches.isRv14002Enabled()
                || FeatureSwitches.isRv14102Enabled()
                || FeatureSwitches.isRv14103Enabled()
                || FeatureSwitches.isRv14003Enabled()
        ) {
            if (!timedOut) {
                retryCount = 0;
            }

            timedOut = false;
        }
    }

    /**
     * loadCount counts failed loads for the corridor and tiered branches. Under Rv14006 and
     * Rv14007 a failure while timedOut is set is not counted, and the flag is then cleared so the
     * next failure counts.
     */
    @Override
    protected void handleLoadError(String adUnitId, MaxError error) {
        if (FeatureSwitches.isRv10002Or10012Enabled()
                || (FeatureSwitches.isRv14006Enabled() && !timedOut)
                || (FeatureSwitches.isRv14007Enabled() && !timedOut)
                || FeatureSwitches.isRv14004Enabled()
                || FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv12002Enabled()
                || FeatureSwitches.isRv12003Enabled()
                || FeatureSwitches.isRv14002Enabled()
                || FeatureSwitches.isRv14003Enabled()
        ) {
            loadCount++;
        }

        if (FeatureSwitches.isRv14006Enabled() || FeatureSwitches.isRv14007Enabled()) {
            timedOut = false;
        }
    }

    /**
     * A success clears timedOut under Rv14006 or Rv14007. Under Rv14004 it instead restarts
     * loadCount at 0, so loadTiered starts again from zero failures.
     */
    @Override
    protected void handleLoadSuccess(MaxAd ad) {
        if (FeatureSwitches.isRv14006Enabled() || FeatureSwitches.isRv14007Enabled()) {
            timedOut = false;
        } else if (FeatureSwitches.isRv14004Enabled()) {
            loadCount = 0;
        }
    }


    /**
     * Private, so the InstanceHolder field is the only instance.
     */
    private BackupRewardedUnit() {

    }

    private static abstract class InstanceHolder {

        private static final BackupRewardedUnit instance = new BackupRewardedUnit();

        static BackupRewardedUnit getInstance() {
            return instance;
        }
    }
}
