/*
 * Two static helpers for ad floors. One increments the stored show counter when an interstitial or
 * rewarded impression came from the "max" network. The other turns a run of consecutive load
 * failures into a multiplier that CorridorEcpmHelper applies to a floor price.
 */
package ads.floor;

import app.adstore.ShowCountStore;
import app.adstore.StringUtil;

import app.remoteconfig.MultiScopeConfig;

import app.report.AdStats;

/**
 * 广告展示辅助。
 */
public abstract class AdShowHelper {

    /**
     * 记录 MAX 网络插屏 / 激励的展示次数（ShowCountStore 累加）。
     */
    public static void dispatchMaxAdShow(AdStats stats, String network) {
        try {
            // Only the exact network "max" with non-null stats counts; other ad formats fall
            // through uncounted.
            if (StringUtil.isNotEmpty(network) && "max".equals(network) && stats != null) {
                if (stats.adType == AdStats.AdFormat2.interAd) {
                    ShowCountStore.countInsertShow();
                } else if (stats.adType == AdStats.AdFormat2.rewardAd) {
                    ShowCountStore.countRewardShow();
                }
            }
        } catch (Exception e) {
            // 静默失败，避免统计坏数据影响主流程
        }
    }


    /**
     * 按连续失败 X 次降档的乘法因子。
     * 公式：pow(floorFactor, floor(failNum / count))
     */
    public static double getFailFactor(String adUnitId, int failCount, int failNum) {
        try {
            int count = MultiScopeConfig.countFor(adUnitId, failCount);
            double floorFactor = MultiScopeConfig.floorFactorFor(adUnitId, 0.8);

            if (failNum <= 0 || count <= 0 || floorFactor <= 0.0) {
                return 0.0;
            }

            // Example: count 3, factor 0.8 and failNum 7 give 0.8^2 = 0.64; a failNum below count
            // gives 0.0, which callers read as no step-down.
            int divisor = Math.floorDiv(failNum, count);
            if (divisor > 0) {
                return Math.pow(floorFactor, divisor);
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

}
