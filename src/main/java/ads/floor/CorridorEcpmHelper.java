/*
 * Computes a price floor for interstitial and rewarded ad units and reports it through
 * PositionListener, either as onPositionChanged(0.0, floor) or as onPositionReleased. Each variant
 * starts from a base eCPM: normally the last shown eCPM that AdDataStore keeps under the current
 * max count, otherwise a fallback such as the daily rate, a static default, the eCPM limit or the
 * cached last eCPM. The base is multiplied by a MultiScopeConfig factor and, once consecutive
 * failures reach the configured count, by a fail factor. The rewarded methods mirror the
 * interstitial ones and differ only in the stored eCPM and fallbacks they read. Some inputs end
 * with no callback at all.
 */
package ads.floor;

import app.adstore.AdDataStore;
import app.adstore.ProviderRegistry;

import app.remoteconfig.AdFrequencyConfig;
import app.remoteconfig.MultiScopeConfig;

import listener.PositionListener;

import revenue.DailyRevenueRate;

/**
 * 走廊 ECPM 辅助。
 * 根据上次展示 ECPM 与配置因子计算底价，并通过 PositionListener 回调。
 */
public abstract class CorridorEcpmHelper {

    // 未取到上次展示 ECPM 时使用的默认 ECPM（插屏 / 激励）
    public static double defaultShowEcpm = 0.0;
    /**
     * Both defaults start at 0.0. Until something assigns them, the fallback paths that use them
     * (defaultShowEcpm for interstitial, this one for rewarded) release the position rather than
     * set a floor.
     */
    public static double defaultLashEcpm = 0.0;

    // ─── 通用 floor 规则 ───

    /** 按广告位连续失败获取 floor factor */
    public static double getContinueFailFactor(String adUnitId, int maxRequestFailCount, double defaultFailFactor, int continueFailNum) {
        // Same rule as AdShowHelper.getFailFactor, except the factor default is passed in: the
        // factor is raised to the number of whole failScope runs in continueFailNum.
        try {
            int failScope = MultiScopeConfig.countFor(adUnitId, maxRequestFailCount);
            double factor = MultiScopeConfig.floorFactorFor(adUnitId, defaultFailFactor);
            if (continueFailNum > 0 && failScope > 0 && factor > 0.0) {
                // Example: failScope 2, factor 0.9 and 5 failures give divisor 2 and 0.81; 1
                // failure gives divisor 0 and the 0.0 that callers treat as no fail factor.
                int divisor = Math.floorDiv(continueFailNum, failScope);
                if (divisor > 0) {
                    return Math.pow(factor, divisor);
                } else {
                    return 0.0;
                }
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    /** 内部：根据 continueFailNum / failScope / factor 计算 pow */
    private static double computeFailFactor(int failNum, double factor, int failScope) {
        // Config-free form of the same rule, used by the two base-corridor methods after they have
        // read the factor and scope themselves.
        if (failNum > 0 && failScope > 0 && factor > 0.0) {
            int divisor = Math.floorDiv(failNum, failScope);
            if (divisor > 0) {
                return Math.pow(factor, divisor);
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    // ─── 插屏 ECPM 走廊 ───

    /** 插屏：有上次 ECPM 时 lastEcpm * factor * fail，否则取每日 ECPM * fail */
    public static void applyEcpmCorridor(String adUnitId, int defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        // The last shown interstitial eCPM is keyed by AdDataStore's max count turned into a
        // string; a value of zero or below is treated as no last eCPM.
        double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // Computed before the branch with a fixed 0.9 factor default, so both paths share it.
        double failFactor = getContinueFailFactor(adUnitId, maxRequestFailCount, 0.9, continueFailNum);
        if (lastShowEcpm > 0.0) {
            double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            // With a null listener the method returns after the config read and reports nothing.
            if (listener == null) {
                return;
            }
            if (failFactor > 0.0) {
                // With a last eCPM, floorFactor2 is used without a positivity check; e.g. 2.0 ×
                // 0.8 × 0.81 = 1.296.
                listener.onPositionChanged(0.0, lastShowEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, lastShowEcpm * floorFactor2);
            }
        } else {
            // The -1.0 default stands for no daily rate: negative rates end with no callback, and
            // only exactly 0.0 releases the position.
            double dailyEcpm = DailyRevenueRate.getDailyRate(adUnitId, -1.0);
            if (listener == null) {
                return;
            }
            if (dailyEcpm > 0.0) {
                if (failFactor > 0.0) {
                    // Daily-rate floors get the fail factor but no floorFactor2; e.g. 1.5 × 0.81 =
                    // 1.215.
                    listener.onPositionChanged(0.0, dailyEcpm * failFactor);
                } else {
                    listener.onPositionChanged(0.0, dailyEcpm);
                }
            } else if (dailyEcpm == 0.0) {
                listener.onPositionReleased();
            }
        }
    }

    /** 插屏：无上次 ECPM 时回退到 defaultShowEcpm */
    public static void applyFloorEcpmCorridor(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // Falls back to the static defaultShowEcpm when no last eCPM is stored.
        double showEcpm = lastShowEcpm <= 0.0 ? defaultShowEcpm : lastShowEcpm;
        if (listener == null) {
            return;
        }
        double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
        // Base and multiplier must both be positive to report a floor. E.g. showEcpm 2.0,
        // floorFactor2 0.7 and fail factor 0.64 give 0.896, and without enough failures the result
        // is 1.4.
        if (showEcpm > 0.0 && floorFactor2 > 0.0) {
            // AdShowHelper.getFailFactor fixes its own factor default at 0.8 and reads the count
            // with maxRequestFailCount as its default.
            double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
            if (failFactor > 0.0) {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2);
            }
        } else {
            // Here at least one value is not positive. If both are non-zero, so one is negative,
            // the method returns without a callback; if either is zero, the position is released.
            if (showEcpm != 0.0 && floorFactor2 != 0.0) {
                return;
            }
            listener.onPositionReleased();
        }
    }

    /** 插屏：无上次 ECPM 时回退到 ecpmLimit */
    public static void applyVersionEcpmCorridor(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // Unlike applyFloorEcpmCorridor, the fallback base is AdDataStore's eCPM limit.
        double maxEcpm = AdDataStore.getInstance().getEcpmLimit();
        double showEcpm = lastShowEcpm <= 0.0 ? maxEcpm : lastShowEcpm;
        if (listener == null) {
            return;
        }
        double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
        // Same reporting rule as applyFloorEcpmCorridor; e.g. no last eCPM, limit 3.0,
        // floorFactor2 0.5 and fail factor 0.0 report 1.5.
        if (showEcpm > 0.0 && floorFactor2 > 0.0) {
            double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
            if (failFactor > 0.0) {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2);
            }
        } else {
            if (showEcpm != 0.0 && floorFactor2 != 0.0) {
                return;
            }
            listener.onPositionReleased();
        }
    }

    /** 插屏：安装时长在阈值内用 floorFactor2，超出后用 failFactorFor 的因子 */
    public static void applyEcpmCorridorWithLimit(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        double maxEcpm = AdDataStore.getInstance().getEcpmLimit();
        double showEcpm = lastShowEcpm <= 0.0 ? maxEcpm : lastShowEcpm;
        // Hours since first open decide which multiplier applies.
        int installedHours = AdDataStore.getInstance().getHoursSinceFirstOpen();
        int calendarHours = AdFrequencyConfig.installHourInterstitial;
        // The window is inclusive and defaults to 48 hours when the configured value is zero or
        // negative; e.g. 40 hours with 0 configured is inside, and 49 is outside.
        if (installedHours <= (calendarHours <= 0 ? 48 : calendarHours)) {
            // 阈值内：floorFactor2
            if (listener == null) {
                return;
            }
            double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            // Within the window this is the applyVersionEcpmCorridor computation over the same
            // limit fallback.
            if (showEcpm > 0.0 && floorFactor2 > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, showEcpm * floorFactor2 * failFactor);
                } else {
                    listener.onPositionChanged(0.0, showEcpm * floorFactor2);
                }
            } else {
                if (showEcpm != 0.0 && floorFactor2 != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        } else {
            // 阈值外：failFactorFor 的因子
            if (listener == null) {
                return;
            }
            // Past the window the multiplier comes from failFactorFor, still with
            // defaultContinueFailFactor as its default; the rest mirrors the in-window branch.
            double floorPriceFactor = MultiScopeConfig.failFactorFor(adUnitId, defaultContinueFailFactor);
            if (showEcpm > 0.0 && floorPriceFactor > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, showEcpm * floorPriceFactor * failFactor);
                } else {
                    listener.onPositionChanged(0.0, showEcpm * floorPriceFactor);
                }
            } else {
                // Same rule as the in-window branch: both non-zero means a negative value and no
                // callback, and a zero releases.
                if (showEcpm != 0.0 && floorPriceFactor != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        }
    }

    /** 插屏：base * factor * 连续失败因子，无上次 ECPM 时回退到 defaultShowEcpm */
    public static void applyCorridorBaseEcpm(String adUnitId, double defaultContinueFailFactor, double defaultFloorPriceFactor, double defaultFloor2, int failCount, int continueFailNum, PositionListener listener) {
        try {
            // One try covers the whole method, so a failure in any lookup or callback ends it
            // silently.
            double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            double baseEcpm;
            double factor1;
            // With a last eCPM the multiplier is failFactorFor(defaultFloorPriceFactor). Without
            // one, the base is defaultShowEcpm and the multiplier is
            // floorFactor2For(defaultContinueFailFactor).
            if (lastShowEcpm > 0.0) {
                baseEcpm = lastShowEcpm;
                factor1 = MultiScopeConfig.failFactorFor(adUnitId, defaultFloorPriceFactor);
            } else {
                baseEcpm = defaultShowEcpm;
                factor1 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            }
            double factor2 = MultiScopeConfig.floorFactorFor(adUnitId, defaultFloor2);
            int failScope = MultiScopeConfig.countFor(adUnitId, failCount);
            // The fail factor here comes from floorFactorFor(defaultFloor2) and
            // countFor(failCount); e.g. base 1.5, factor1 0.9, factor2 0.8, failScope 3 and 6
            // failures give 1.5 × 0.9 × 0.64 = 0.864.
            double failFactor = computeFailFactor(continueFailNum, factor2, failScope);
            double finalEcpm = failFactor > 0.0 ? baseEcpm * factor1 * failFactor : baseEcpm * factor1;
            // A negative result gives no callback; with a null listener the callback throws and
            // the catch below absorbs it.
            if (finalEcpm > 0.0) {
                listener.onPositionChanged(0.0, finalEcpm);
            } else if (finalEcpm == 0.0) {
                listener.onPositionReleased();
            }
        } catch (Exception e) {
            // 计算失败不影响主流程
        }
    }

    /**
     * 插屏：lastShowEcpm(failFactorFor 因子) 或 ecpmLimit(floorFactor2) * factor * fail
     */
    public static void applyCorridorAdEcpm(String adUnitId, double defaultContinueFailFactor, double defaultFloorPriceFactor,
                                           int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        try {
            double lastShowEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            if (ProviderRegistry.enabled) {
                String message = "14007--SetCorridorCommonHelper---插屏--lashShowEcpm=" + lastShowEcpm + "--adUnitId="
                        + adUnitId + "---continueFailNum=" + continueFailNum + "--defFailCount=" + maxRequestFailCount;
            }

            double base;
            double factor;
            // Same multiplier pairing as applyCorridorBaseEcpm, but the fallback base is the eCPM
            // limit and the fail factor comes from AdShowHelper.getFailFactor.
            if (lastShowEcpm <= 0.0) {
                factor = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
                base = AdDataStore.getInstance().getEcpmLimit();
            } else {
                base = lastShowEcpm;
                factor = MultiScopeConfig.failFactorFor(adUnitId, defaultFloorPriceFactor);
            }

            if (listener == null) {
                return;
            }

            if (ProviderRegistry.enabled) {
                String message = "14007-SetCorridorCommonHelper--插屏---lashShowEcpm=" + base + "--floorPriceFactor="
                        + factor + "---continueFailNum=" + continueFailNum + "--defFailCount=" + maxRequestFailCount;
            }

            // E.g. last eCPM 2.0, failFactorFor 0.75 and fail factor 0.8 report 1.2.
            if (base > 0.0 && factor > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, base * factor * failFactor);
                } else {
                    listener.onPositionChanged(0.0, base * factor);
                }
                if (ProviderRegistry.enabled) {
                    String message = "14007-SetCorridorCommonHelper---插屏--failFactor=" + failFactor + "---floorPriceFactor="
                            + factor + "--lashShowEcpm=" + base;
                }
            } else {
                // Same release rule as applyFloorEcpmCorridor: no callback when both values are
                // non-zero, and a release when either is zero.
                if (base != 0.0 && factor != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        } catch (Exception e) {
            // 计算失败不影响主流程
        }
    }

    // ─── 激励 ECPM 走廊 ───

    /** 激励：有上次 ECPM 时 lastEcpm * factor * fail，否则取每日 ECPM * fail */
    public static void applyDailyCorridor(String adUnitId, int defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        // Rewarded mirror of applyEcpmCorridor, reading the stored rewarded eCPM; the same 0.9
        // fail default and daily-rate fallback apply.
        double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        double failFactor = getContinueFailFactor(adUnitId, maxRequestFailCount, 0.9, continueFailNum);
        if (lastShowEcpm > 0.0) {
            double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            if (listener == null) {
                return;
            }
            if (failFactor > 0.0) {
                listener.onPositionChanged(0.0, lastShowEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, lastShowEcpm * floorFactor2);
            }
        } else {
            // As in the interstitial version, a negative daily rate ends with no callback and only
            // 0.0 releases.
            double dailyEcpm = DailyRevenueRate.getDailyRate(adUnitId, -1.0);
            if (listener == null) {
                return;
            }
            if (dailyEcpm > 0.0) {
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, dailyEcpm * failFactor);
                } else {
                    listener.onPositionChanged(0.0, dailyEcpm);
                }
            } else if (dailyEcpm == 0.0) {
                listener.onPositionReleased();
            }
        }
    }

    /** 激励：无上次 ECPM 时回退到 defaultLashEcpm */
    public static void applyDailyDefaultCorridor(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // Falls back to the static defaultLashEcpm. The later zero check tests the factor first,
        // but the outcome matches the interstitial rule.
        double lashShowEcpm = lastShowEcpm <= 0.0 ? defaultLashEcpm : lastShowEcpm;
        if (listener == null) {
            return;
        }
        double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
        if (lashShowEcpm > 0.0 && floorFactor2 > 0.0) {
            double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
            if (failFactor > 0.0) {
                listener.onPositionChanged(0.0, lashShowEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, lashShowEcpm * floorFactor2);
            }
        } else {
            if (floorFactor2 != 0.0 && lashShowEcpm != 0.0) {
                return;
            }
            listener.onPositionReleased();
        }
    }

    /** 激励：无上次 ECPM 时回退到缓存的 lastEcpm */
    public static void applyDailyCorridorWithMax(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // The rewarded fallback is AdDataStore's cached last eCPM rather than the eCPM limit used
        // by the interstitial versions.
        double maxEcpm = AdDataStore.getInstance().getLastEcpm();
        double showEcpm = lastShowEcpm <= 0.0 ? maxEcpm : lastShowEcpm;
        if (listener == null) {
            return;
        }
        double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
        // Reports only when both values are positive; e.g. cached 1.0, floorFactor2 0.6 and no
        // fail factor give 0.6.
        if (showEcpm > 0.0 && floorFactor2 > 0.0) {
            double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
            if (failFactor > 0.0) {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2 * failFactor);
            } else {
                listener.onPositionChanged(0.0, showEcpm * floorFactor2);
            }
        } else {
            if (showEcpm != 0.0 && floorFactor2 != 0.0) {
                return;
            }
            listener.onPositionReleased();
        }
    }

    /** 激励：安装时长在阈值内用 floorFactor2，超出后用 failFactorFor 的因子 */
    public static void applyDailyCorridorWithLimit(String adUnitId, double defaultContinueFailFactor, int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        double maxEcpm = AdDataStore.getInstance().getLastEcpm();
        double lashShowEcpm = lastShowEcpm <= 0.0 ? maxEcpm : lastShowEcpm;
        int installedHours = AdDataStore.getInstance().getHoursSinceFirstOpen();
        int rewardCalendarHours = AdFrequencyConfig.installHourReward;
        // Same inclusive window as the interstitial version, but read from installHourReward,
        // again defaulting to 48 hours when zero or negative.
        if (installedHours <= (rewardCalendarHours <= 0 ? 48 : rewardCalendarHours)) {
            // 阈值内：floorFactor2
            if (listener == null) {
                return;
            }
            double floorFactor2 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            if (lashShowEcpm > 0.0 && floorFactor2 > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, lashShowEcpm * floorFactor2 * failFactor);
                } else {
                    listener.onPositionChanged(0.0, lashShowEcpm * floorFactor2);
                }
            } else {
                if (lashShowEcpm != 0.0 && floorFactor2 != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        } else {
            // 阈值外：failFactorFor 的因子
            if (listener == null) {
                return;
            }
            // Past the window failFactorFor supplies the multiplier, defaulting to
            // defaultContinueFailFactor.
            double floorPriceFactor = MultiScopeConfig.failFactorFor(adUnitId, defaultContinueFailFactor);
            if (lashShowEcpm > 0.0 && floorPriceFactor > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, lashShowEcpm * floorPriceFactor * failFactor);
                } else {
                    listener.onPositionChanged(0.0, lashShowEcpm * floorPriceFactor);
                }
            } else {
                if (lashShowEcpm != 0.0 && floorPriceFactor != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        }
    }

    /** 激励：base * factor * 连续失败因子，无上次 ECPM 时回退到 defaultLashEcpm */
    public static void applyDailyBaseCorridor(String adUnitId, double defaultContinueFailFactor, double defaultFloorPriceFactor, double defaultFloor2, int failCount, int continueFailNum, PositionListener listener) {
        try {
            double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            double baseEcpm;
            double factor1;
            // Same selection as applyCorridorBaseEcpm with defaultLashEcpm as the fallback base;
            // e.g. no last eCPM and defaultLashEcpm 0.0 give finalEcpm 0.0 and a release.
            if (lastShowEcpm > 0.0) {
                baseEcpm = lastShowEcpm;
                factor1 = MultiScopeConfig.failFactorFor(adUnitId, defaultFloorPriceFactor);
            } else {
                baseEcpm = defaultLashEcpm;
                factor1 = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
            }
            double factor2 = MultiScopeConfig.floorFactorFor(adUnitId, defaultFloor2);
            int failScope = MultiScopeConfig.countFor(adUnitId, failCount);
            // The fail factor is floorFactorFor(defaultFloor2) raised once per whole
            // countFor(failCount) run; below one run it is 0.0 and the plain base × factor1 is
            // used.
            double failFactor = computeFailFactor(continueFailNum, factor2, failScope);
            double finalEcpm = failFactor > 0.0 ? baseEcpm * factor1 * failFactor : baseEcpm * factor1;
            // Negative results give no callback; a throw from a null listener is absorbed by the
            // catch.
            if (finalEcpm > 0.0) {
                listener.onPositionChanged(0.0, finalEcpm);
            } else if (finalEcpm == 0.0) {
                listener.onPositionReleased();
            }
        } catch (Exception e) {
            // 计算失败不影响主流程
        }
    }

    /**
     * 激励：lashShowEcpm(failFactorFor 因子) 或缓存 lastEcpm(floorFactor2) * factor * fail
     */
    public static void applyRewardCorridor(String adUnitId, double defaultContinueFailFactor, double defaultFloorPriceFactor,
                                           int maxRequestFailCount, int continueFailNum, PositionListener listener) {
        try {
            double lastShowEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            if (ProviderRegistry.enabled) {
                String message = "14007--SetCorridorCommonHelper-激励---lashShowEcpm=" + lastShowEcpm + "--adUnitId="
                        + adUnitId + "---continueFailNum=" + continueFailNum + "--defFailCount=" + maxRequestFailCount;
            }

            double base;
            double factor;
            // Without a last rewarded eCPM, the base is the cached last eCPM with floorFactor2;
            // otherwise it is the last eCPM with failFactorFor.
            if (lastShowEcpm <= 0.0) {
                factor = MultiScopeConfig.floorFactor2For(adUnitId, defaultContinueFailFactor);
                base = AdDataStore.getInstance().getLastEcpm();
            } else {
                base = lastShowEcpm;
                factor = MultiScopeConfig.failFactorFor(adUnitId, defaultFloorPriceFactor);
            }

            if (listener == null) {
                return;
            }

            if (ProviderRegistry.enabled) {
                String message = "14007-SetCorridorCommonHelper--激励---lashShowEcpm=" + base + "--floorPriceFactor="
                        + factor + "---continueFailNum=" + continueFailNum + "--defFailCount=" + maxRequestFailCount;
            }

            // E.g. last rewarded eCPM 4.0, factor 0.5 and fail factor 0.64 report 1.28.
            if (base > 0.0 && factor > 0.0) {
                double failFactor = AdShowHelper.getFailFactor(adUnitId, maxRequestFailCount, continueFailNum);
                if (failFactor > 0.0) {
                    listener.onPositionChanged(0.0, base * factor * failFactor);
                } else {
                    listener.onPositionChanged(0.0, base * factor);
                }
                if (ProviderRegistry.enabled) {
                    String message = "14007-SetCorridorCommonHelper--激励---failFactor=" + failFactor + "---floorPriceFactor="
                            + factor + "--lashShowEcpm=" + base;
                }
            } else {
                // Returns silently when both are non-zero, meaning one is negative; releases when
                // either is zero.
                if (base != 0.0 && factor != 0.0) {
                    return;
                }
                listener.onPositionReleased();
            }
        } catch (Exception e) {
            // 计算失败不影响主流程
        }
    }
}
