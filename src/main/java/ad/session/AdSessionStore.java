/*
 * Updates the per-day session strings ("eCPM sum:count") and stores them, along with the maximum
 * eCPM, in AdDataStore under keys built from the ad format name.
 */
package ad.session;

import app.adstore.AdDataStore;

import app.report.AdStats;

/**
 * 每日会话次数累加、分隔符解析与 eCPM 最大值存储。
 */
public abstract class AdSessionStore extends AdSessionKeys {

    /**
     * Adds ecpm to the first number and 1 to the second, printed as doubles: "0:0" with 1.2 gives
     * "1.2:1.0", and "1.5:2" with 0.5 gives "2.0:3.0". Input without ":", a part that fails to
     * parse, or "5:" (which splits to one part, so parts[1] throws) returns oldValue unchanged. A
     * null oldValue throws inside the try, which is caught, so null is returned.
     */
    public static String incrementSessionCount(String oldValue, double ecpm) {
        try {
            if (oldValue.contains(SEPARATOR)) {
                String[] parts = oldValue.split(SEPARATOR);
                if (parts != null && parts.length > 0) {
                    double firstNums = Double.parseDouble(parts[0]);
                    double secondNums = Double.parseDouble(parts[1]);
                    double newFirstNums = firstNums + ecpm;
                    double newSecondNums = secondNums + 1;
                    return newFirstNums + SEPARATOR + newSecondNums;
                }
            }
        } catch (Exception e) {}
        return oldValue;
    }

    /** 保存会话计数；横幅广告的键额外附加 getMaxCount() 的值 */
    public static void saveSessionCount(String sessionCount, AdStats.AdFormat2 adFormat) {
        try {
            if (AdStats.AdFormat2.bannerAd == adFormat) {
                AdDataStore.getInstance().putStringSafe("key_current_day_and_session_count_by_" + adFormat + AdDataStore.getInstance().getMaxCount(), sessionCount);
            } else {
                AdDataStore.getInstance().putStringSafe("key_current_day_and_session_count_by_" + adFormat, sessionCount);
            }
        } catch (Exception exception) {
            // The fallback writes under the key without the max-count suffix, so a banner count
            // can land under the plain format key.
            AdDataStore.getInstance().putStringSafe("key_current_day_and_session_count_by_" + adFormat, sessionCount);
        }
    }

    public static void saveEcpmMax(double ecpm, AdStats.AdFormat2 adFormat) {
        // Written straight through MMKV as a double, not through putStringSafe, with no comparison
        // against any earlier stored value.
        AdDataStore.getInstance().getMmkv().encode("key_current_day_and_session_ecpm_max_" + adFormat, ecpm);
    }
}
