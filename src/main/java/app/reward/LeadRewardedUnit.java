/*
 * Manages the price floor for the rewarded unit at entry 2 of the unit list, using the same
 * switch-driven scheme as BackupRewardedUnit with different corridor parameters and extra pricing
 * routes. attachPriceListener runs the first matching branch: either a corridor helper fed with
 * loadCount, or a private loader that prices from stored eCPM or a revenue estimator, or from
 * highPrice times a factor after a timeout. Several loaders consume timedOut and cacheFlag
 * themselves, and they reset retryCount rather than loadCount. The lifecycle callbacks update
 * loadCount, retryCount and timedOut for the next pricing call. The unit exists as one lazily
 * created instance.
 */
package app.reward;

import app.adstore.AdDataStore;
import app.adstore.ShowCountStore;

import app.ads.MaxMediationAdapter;
import app.flags.FeatureSwitches;
import app.remoteconfig.MultiScopeConfig;
import app.report.AdStats;
import ads.floor.CorridorEcpmHelper;
import listener.PositionListener;
import revenue.AdStartCounter;
import revenue.BoostedRevenueEstimator;
import revenue.RevenueEstimator;
import app.remoteconfig.FloorFactorConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class LeadRewardedUnit extends RewardAdManager {

    /**
     * Returns the single instance, created once when InstanceHolder is first initialized.
     */
    public static LeadRewardedUnit getShared() {
        return InstanceHolder.getInstance();
    }

    public static LeadRewardedUnit getInstance() {
        return getShared();
    }


    @Override
    protected void attachPriceListener(PositionListener pricePositionListener) {
        // Only the first enabled switch applies. Rv12005 is checked before Rv14006 here, while
        // BackupRewardedUnit groups Rv12005 with the fallback-rate branch.
        if (FeatureSwitches.isRv14007Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }

            // Passes 3.5 where BackupRewardedUnit passes 1.5 for the same helper.
            CorridorEcpmHelper.applyRewardCorridor(adUnitId, 3.5, 3.5, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv14004Enabled()) {
            loadTieredFlex();
        } else if (FeatureSwitches.isRv12005Enabled()) {
            loadByBid();
        } else if (FeatureSwitches.isRv14006Enabled()) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }

            CorridorEcpmHelper.applyDailyBaseCorridor(adUnitId, 3.5, 3.5, 0.9, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv12004Enabled()
                || FeatureSwitches.isRv14103Enabled()
                || FeatureSwitches.isRv14102Enabled()) {
            loadByMixedRevenue();
        } else if (FeatureSwitches.isRv11002Enabled()) {
            loadByRate();
        } else if (FeatureSwitches.isRv10002Or10012Enabled()) {
            CorridorEcpmHelper.applyDailyCorridor(adUnitId, 2, 1, loadCount, pricePositionListener);
        } else if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14002Enabled()
        ) {
            if (cacheFlag) {
                loadCount = 0;
                cacheFlag = false;
            }
            // Uses getPriceListener() rather than the listener given as the argument.
            CorridorEcpmHelper.applyDailyDefaultCorridor(adUnitId, 3.0, 2, loadCount, getPriceListener());
        }
    }

    /**
     * Exposes the inherited highPrice, which the timeout paths below scale into a floor.
     */
    public double getBidPrice() {
        return highPrice;
    }

    /**
     * After a timeout, both flags are cleared and the floor is highPrice times a factor that
     * defaults to 0.8; a negative highPrice yields -1, which leaves the floor unchanged. Otherwise
     * the base is the reward eCPM under the current max count, or the last eCPM when that is not
     * positive, multiplied by a rate for the reward show count. Example: reward eCPM 0, last eCPM
     * 1.5 and rate 2 give 3.0.
     */
    private void loadByMixedRevenue() {
        String adUnitId = this.adUnitId;

        double ecpm = 0.0;

        if (timedOut) {
            timedOut = false;

            cacheFlag = false;
            if (highPrice >= 0) {
                ecpm = highPrice * MultiScopeConfig.floorFactorFor(adUnitId, 0.8);
            } else {
                ecpm = -1;
            }
        } else {
            // Here cacheFlag resets retryCount, not loadCount, because this route never reads
            // loadCount.
            if (cacheFlag) {
                retryCount = 0;
                cacheFlag = false;
            }

            double multi = BoostedRevenueEstimator.getRateB(adUnitId, ShowCountStore.getRewardShowNew());
            ecpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));

            if (ecpm <= 0) {
                ecpm = AdDataStore.getInstance().getLastEcpm();
            }

            ecpm = ecpm * multi;
        }

        if (ecpm > 0) {
            setExtraPrices(0f, ecpm);
        } else if (ecpm == 0) {
            clearPrice();
        }
    }

    /**
     * Follows the same timeout path as loadByMixedRevenue. Without a timeout the floor is
     * BoostedRevenueEstimator's estimate for this class name and unit. Example: highPrice 5.0 with
     * factor 0.8 gives 4.0.
     */
    private void loadByBid() {
        double b = 0.0;

        if (timedOut) {
            timedOut = false;

            cacheFlag = false;
            if (highPrice >= 0) {
                b = highPrice * MultiScopeConfig.floorFactorFor(adUnitId, 0.8);
            } else {
                b = -1;
            }
        } else {
            if (cacheFlag) {
                retryCount = 0;
                cacheFlag = false;
            }

            b = BoostedRevenueEstimator.estimateRevenueB(getClassName(), adUnitId);
        }

        // A positive value sets the floor and exactly 0 clears it. A negative value, including the
        // -1 from a negative highPrice, changes nothing.
        if (b > 0) {
            setExtraPrices(0f, b);
        } else if (b == 0) {
            clearPrice();
        }
    }

    private void loadTieredFlex() {
        double b = 0;
        if (timedOut) {
            timedOut = false;
            // Same steps as BackupRewardedUnit.loadTiered, but passes 1 where that method passes 2.
            b = AdStartCounter.applyFrequencyDiscount(getAdType(), adUnitId, highPrice, 1, loadCount);
        } else {
            b = AdStartCounter.calcRevenueB(getAdType(), adUnitId, 1.0, 1, loadCount);
        }
        if (b > 0) {
            setExtraPrices(0f, b);
        } else if (b == 0) {
            clearPrice();
        }
    }

    /**
     * Works like loadByBid, but the timeout factor comes from floorFactor2For (default 0.9) and
     * the estimate comes from RevenueEstimator. Exceptions are swallowed and the floor stays as it
     * was. Example: highPrice 2.0 with factor 0.9 gives 1.8.
     */
    private void loadByRate() {

        try {
            double b = 0.0;

            if (timedOut) {
                timedOut = false;

                cacheFlag = false;
                if (highPrice >= 0) {
                    b = highPrice * FloorFactorConfig.floorFactor2For(adUnitId, 0.9);
                } else {
                    b = -1;
                }
            } else {
                if (cacheFlag) {
                    retryCount = 0;
                    cacheFlag = false;
                }

                b = RevenueEstimator.estimateRevenueB(getClassName(), adUnitId);
            }

            if (b > 0) {
                setExtraPrices(0f, b);
            } else if (b == 0) {
                clearPrice();
            }
        } catch (Exception e) {
        }
    }

    public String getClassName() {
        return LeadRewardedUnit.class.getSimpleName();
    }

    /**
     * Sets cacheFlag for every switch whose branch reads it, either to restart loadCount in a
     * corridor branch or to reset retryCount in a loader.
     */
    public void markDirty() {
        if (FeatureSwitches.isRv12005Enabled()
                || FeatureSwitches.isRv14004Enabled()
                || FeatureSwitches.isRv14006Enabled()
                || FeatureSwitches.isRv12004Enabled()
                || FeatureSwitches.isRv11002Enabled()
                || FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv14002Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14103Enabled()
                || FeatureSwitches.isRv14102Enabled()
                || FeatureSwitches.isRv14007Enabled()
        ) {
            cacheFlag = true;
        }
    }

    @Override
    protected String resolveAdUnitId(AdStats shadowValue) {
        return MaxMediationAdapter.splitAndPick(shadowValue.mrecSettings.config.unitId, ",", 2);
    }

    @Override
    protected String getAdType() {
        return LeadRewardedUnit.class.getSimpleName();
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
     * timedOut is read before it is cleared, so a preparation after a timeout keeps retryCount.
     * Rv14102 and Rv14103 leave timedOut set, because loadByMixedRevenue reads and clears it
     * itself.
     */
    @Override
    protected void prepareAdSdk() {
        if (FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14002Enabled()
        ) {
            if (!timedOut) {
                retryCount = 0;
            }

            timedOut = false;
        } else if (FeatureSwitches.isRv14102Enabled()
                || FeatureSwitches.isRv14103Enabled()
        ) {
            if (!timedOut) {
                retryCount = 0;
            }
        }
    }

    /**
     * Counts failed loads for the corridor and tiered branches. Under Rv14006 and Rv14007 a
     * failure during a pending timeout is skipped, and the flag is then cleared.
     */
    @Override
    protected void handleLoadError(String adUnitId, MaxError error) {
        if (FeatureSwitches.isRv10002Or10012Enabled()
                || (FeatureSwitches.isRv14006Enabled() && !timedOut)
                || (FeatureSwitches.isRv14007Enabled() && !timedOut)
                || FeatureSwitches.isRv14004Enabled()
                || FeatureSwitches.isRv11003Enabled()
                || FeatureSwitches.isRv14003Enabled()
                || FeatureSwitches.isRv14002Enabled()
        ) {
            loadCount++;
        }

        if (FeatureSwitches.isRv14006Enabled() || FeatureSwitches.isRv14007Enabled()) {
            timedOut = false;
        }
    }

    /**
     * Under Rv14004 a success restarts loadCount at 0, so loadTieredFlex starts again from zero
     * failures.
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
    private LeadRewardedUnit() {

    }

    private static abstract class InstanceHolder {

        private static final LeadRewardedUnit instance = new LeadRewardedUnit();

        static LeadRewardedUnit getInstance() {
            return instance;
        }
    }
}
