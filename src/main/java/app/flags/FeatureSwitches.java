package app.flags;

import app.adstore.AdDataStore;
import app.adstore.StringUtil;

/**
 * Boolean switches read from stored strings. "rv" checks read getLastSceneS and "fs" checks read
 * getRewardCacheKey. Each call reads the store again, so results follow the latest stored value.
 */
public abstract class FeatureSwitches {

    /**
     * The rv set holds 14102 and 14103 here but has no 14005 entry.
     */
    public static boolean isRv14102Enabled() {
        // The stored value goes first and the switch name second. ExtraSwitches passes them in the
        // other order.
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14102");
    }

    public static boolean isRv14103Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14103");
    }

    /**
     * Either of the two switch names turns this check on.
     */
    public static boolean isFs10002Or10012Enabled() {
        String key = AdDataStore.getInstance().getRewardCacheKey();
        return StringUtil.matchesSwitch(key, "fs10002")
                || StringUtil.matchesSwitch(key, "fs10012");
    }

    public static boolean isFs11002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs11002");
    }

    public static boolean isFs11003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs11003");
    }

    public static boolean isFs12002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs12002");
    }

    public static boolean isFs12003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs12003");
    }

    public static boolean isFs12004Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs12004");
    }

    public static boolean isFs12005Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs12005");
    }

    public static boolean isFs14002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14002");
    }

    public static boolean isFs14003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14003");
    }

    public static boolean isFs14004Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14004");
    }

    public static boolean isFs14005Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14005");
    }

    public static boolean isFs14006Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14006");
    }

    public static boolean isFs14007Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14007");
    }

    /**
     * The fs set has 14102 but no 14103 check.
     */
    public static boolean isFs14102Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getRewardCacheKey(), "fs14102");
    }

    /**
     * The same two-name pairing as the fs check, read from the scene value.
     */
    public static boolean isRv10002Or10012Enabled() {
        String key = AdDataStore.getInstance().getLastSceneS();
        return StringUtil.matchesSwitch(key, "rv10002")
                || StringUtil.matchesSwitch(key, "rv10012");
    }

    public static boolean isRv11002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv11002");
    }

    public static boolean isRv11003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv11003");
    }

    public static boolean isRv12002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv12002");
    }

    public static boolean isRv12003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv12003");
    }

    public static boolean isRv12004Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv12004");
    }

    public static boolean isRv12005Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv12005");
    }

    public static boolean isRv14002Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14002");
    }

    public static boolean isRv14003Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14003");
    }

    public static boolean isRv14004Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14004");
    }

    public static boolean isRv14006Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14006");
    }

    public static boolean isRv14007Enabled() {
        return StringUtil.matchesSwitch(AdDataStore.getInstance().getLastSceneS(), "rv14007");
    }
}
