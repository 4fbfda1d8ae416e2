/*
 * Reads the eCPM of interstitial or rewarded instances by ad unit ID. Given three eCPMs, it picks
 * a winner through PriceSelector.selectHighest and wraps the matching instance's ad unit ID, the
 * eCPM passed in and its ad in an AdEcpmInfo. The lookups return 0.0 when no instance matches or
 * the matching one isn't ready. The selectors return null for a zero price, an index outside 1 to
 * 3, or any exception.
 */
package ads.floor;

import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import adapter.LeadInterstitialUnit;

import app.reward.LeadRewardedUnit;
import app.reward.MainRewardedUnit;
import app.reward.BackupRewardedUnit;

import ads.mibefen.PriceSelector;

import com.dortara.ad.almax.base.AdEcpmInfo;

/**
 * 多变体 ECPM 选择中心。
 */
public abstract class EcpmSelector {

    /**
     * 按变体取对应实例的 ECPM。
     * 变体一：LeadInterstitialUnit
     * 变体二：MainInterstitialUnit
     * 变体三：BackupInterstitialUnit
     */
    public static double getNetworkEcpm(String eventValue) {
        // Checks run in order and the first instance whose ID matches decides: if it isn't ready,
        // 0.0 is returned without trying the later instances.
        if (LeadInterstitialUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (LeadInterstitialUnit.getInstance().isReady()) {
                return LeadInterstitialUnit.getInstance().getEcpm();
            }
        } else if (MainInterstitialUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (MainInterstitialUnit.getInstance().isReady()) {
                return MainInterstitialUnit.getInstance().getEcpm();
            }
        } else if (BackupInterstitialUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (BackupInterstitialUnit.getInstance().isReady()) {
                return BackupInterstitialUnit.getInstance().getEcpm();
            }
        }
        return 0.0;
    }

    /**
     * 取坑位变体 ECPM。
     * 变体一：MainRewardedUnit
     * 变体二：BackupRewardedUnit
     * 变体三：LeadRewardedUnit
     */
    public static double getTierEcpm(String eventValue) {
        // Same matching over the rewarded instances, checked in the order Main, Backup, Lead.
        if (MainRewardedUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (MainRewardedUnit.getInstance().isReady()) {
                return MainRewardedUnit.getInstance().getEcpm();
            }
        } else if (BackupRewardedUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (BackupRewardedUnit.getInstance().isReady()) {
                return BackupRewardedUnit.getInstance().getEcpm();
            }
        } else if (LeadRewardedUnit.getInstance().getAdUnitId().equals(eventValue)) {
            if (LeadRewardedUnit.getInstance().isReady()) {
                return LeadRewardedUnit.getInstance().getEcpm();
            }
        }
        return 0.0;
    }

    /**
     * 按 ECPM 挑最高者返回对应变体的 AdEcpmInfo。
     */
    public static synchronized AdEcpmInfo selectAdByEcpm(double networkEcpm, double tierEcpm, double adxEcpm) {
        // Both selectors are static synchronized, so they share the class lock and never run at
        // the same time.
        try {
            PriceSelector.PriceResult r = PriceSelector.selectHighest(networkEcpm, tierEcpm, adxEcpm);
            // A zero price gives null before any instance is touched.
            if (r.price == 0.0) {
                return null;
            }
            // Index 1, 2 and 3 pair with networkEcpm/Lead, tierEcpm/Main and adxEcpm/Backup; the
            // AdEcpmInfo carries the caller's eCPM, not r.price.
            if (r.index == 1) {
                return new AdEcpmInfo(LeadInterstitialUnit.getInstance().getAdUnitId(), networkEcpm, LeadInterstitialUnit.getInstance().getAd());
            } else if (r.index == 2) {
                return new AdEcpmInfo(MainInterstitialUnit.getInstance().getAdUnitId(), tierEcpm, MainInterstitialUnit.getInstance().getAd());
            } else if (r.index == 3) {
                return new AdEcpmInfo(BackupInterstitialUnit.getInstance().getAdUnitId(), adxEcpm, BackupInterstitialUnit.getInstance().getAd());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 激励版的 selectAdByEcpm。
     */
    public static synchronized AdEcpmInfo selectAdByEcpmRev(double networkEcpm, double tierEcpm, double adxEcpm) {
        try {
            // Arguments go in as adx, network, tier, so index 1 is adxEcpm with
            // LeadRewardedUnit, 2 networkEcpm with MainRewardedUnit, 3 tierEcpm with
            // BackupRewardedUnit. Keep this order and the branches below aligned.
            PriceSelector.PriceResult r = PriceSelector.selectHighest(adxEcpm, networkEcpm, tierEcpm);
            // Same null rules as selectAdByEcpm: zero price, unmatched index or exception.
            if (r.price == 0.0) {
                return null;
            }
            // The rewarded pairing differs from the interstitial one: Lead goes with adxEcpm here
            // but with networkEcpm there.
            if (r.index == 1) {
                return new AdEcpmInfo(LeadRewardedUnit.getInstance().getAdUnitId(), adxEcpm, LeadRewardedUnit.getInstance().getAd());
            } else if (r.index == 2) {
                return new AdEcpmInfo(MainRewardedUnit.getInstance().getAdUnitId(), networkEcpm, MainRewardedUnit.getInstance().getAd());
            } else if (r.index == 3) {
                return new AdEcpmInfo(BackupRewardedUnit.getInstance().getAdUnitId(), tierEcpm, BackupRewardedUnit.getInstance().getAd());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
