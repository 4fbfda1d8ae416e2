/*
 * Keeps ad settings in one process-wide singleton, stored either in MMKV or in the "J_AD"
 * SharedPreferences file, along with in-memory ad state held in plain fields with setters and
 * getters. init picks the backend once: if the preferences file already holds any entry it stays
 * the store, otherwise MMKV is used. Every typed put and get first calls ensureInit, which
 * initialises lazily from AppContextHolder's context. A few values (the pre-ecpm strings, the
 * first-open time and the first-load markers) are read from storage on first use into fields whose
 * sentinel value means not yet loaded. Static helpers keep a last-shown ecpm per tag as doubles,
 * going through getMmkv() rather than the chosen backend.
 */
package app.adstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AdDataStore {
    /**
     * Opened in init for both backends and left null if MMKV initialisation throws.
     */
    private MMKV mmkv;

    private SharedPreferences prefs;
    /**
     * Created only when SharedPreferences is the backend, and reused for every write after that.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static flags for the single instance: initialized marks a finished init, and initializing
     * makes any call made while init is still running return early.
     */
    private static volatile boolean initialized;
    private static volatile boolean initializing;
    /**
     * Chosen once in init: true routes every typed put and get to MMKV, and false routes them to
     * the SharedPreferences file.
     */
    private static boolean useMmkv = true;

    private double lastEcpm;
    private double ecpmLimit;
    private boolean adsEnabled;

    private AdDataStore() {
    }

    private static class SingletonHolder {
        private static final AdDataStore INSTANCE = new AdDataStore();
    }

    public static AdDataStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化 SharedPreferences 和 MMKV
     */
    public synchronized void init(Context context) {
        // A null context, or an init that has finished or is running, makes this a no-op, so a
        // later call with another context never switches the backend.
        if (context == null || initialized || initializing) {
            return;
        }
        initializing = true;
        prefs = context.getSharedPreferences("J_AD",
                Context.MODE_PRIVATE);
        // 旧的 SharedPreferences 里已有数据时继续使用它，否则使用 MMKV
        useMmkv = prefs.getAll().isEmpty();
        // MMKV is initialised even when SharedPreferences is chosen, so getMmkv callers still get
        // an instance. An IllegalArgumentException whose message mentions multi-process gets one
        // retry in MULTI_PROCESS_MODE. Any other failure is swallowed and mmkv stays null.
        try {
            MMKV.initialize(context);
            mmkv = MMKV.mmkvWithID("J_AD");
        } catch (IllegalArgumentException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("multi-process")) {
                try {
                    mmkv = MMKV.mmkvWithID("J_AD", MMKV.MULTI_PROCESS_MODE);
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable ignore) {
        }
        if (!useMmkv) {
            prefsEditor = prefs.edit();
        }
        // Set only after prefs, mmkv and prefsEditor are assigned, so a caller of ensureInit that
        // sees it true finds those fields ready.
        initialized = true;
        initializing = false;
    }

    /**
     * Covers callers that never passed a context. If AppContextHolder returns null, init returns
     * at once and nothing is set.
     */
    private void ensureInit() {
        if (!initialized) {
            init(AppContextHolder.getAppContext());
        }
    }

    /* ===================== putBoolean ===================== */

    public void putBoolean(String key, boolean value) {
        ensureInit();
        if (useMmkv) {
            mmkv.encode(key, value);
        } else {
            prefsEditor.putBoolean(key, value);
            // apply() queues the disk write and returns without waiting for it.
            prefsEditor.apply();
        }
    }

    /* ===================== getBoolean ===================== */

    public boolean getBoolean(String key, boolean defValue) {
        ensureInit();
        if (useMmkv) {
            return mmkv.decodeBool(key, defValue);
        }
        return prefs.getBoolean(key, defValue);
    }

    /* ===================== putInt ===================== */

    public void putInt(String key, int value) {
        ensureInit();
        if (useMmkv) {
            mmkv.encode(key, value);
        } else {
            prefsEditor.putInt(key, value);
            prefsEditor.apply();
        }
    }

    /* ===================== getInt ===================== */

    public int getInt(String key, int defValue) {
        ensureInit();
        if (useMmkv) {
            return mmkv.decodeInt(key, defValue);
        }
        return prefs.getInt(key, defValue);
    }

    /* ===================== putLong ===================== */

    public void putLong(String key, long value) {
        ensureInit();
        if (useMmkv) {
            mmkv.encode(key, value);
        } else {
            prefsEditor.putLong(key, value);
            prefsEditor.apply();
        }
    }

    /* ===================== getLong ===================== */

    public long getLong(String key, long defValue) {
        ensureInit();
        if (useMmkv) {
            return mmkv.decodeLong(key, defValue);
        }
        return prefs.getLong(key, defValue);
    }

    public MMKV getMmkv() {
        ensureInit();
        return mmkv;
    }

    /**
     * Never returns null: a null prefs object (init never ran), a null key, or a null stored or
     * default value all give "". For example, getString2("k", null) on an absent key returns "".
     */
    public String getString2(String key, String defValue) {
        ensureInit();
        if (prefs == null) {
            return "";
        }
        if (key == null) {
            return "";
        }
        String value;
        if (useMmkv) {
            value = mmkv.decodeString(key, defValue);
        } else {
            value = prefs.getString(key, defValue);
        }
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * A null key is ignored and a null value is stored as "", so getString2 reads back "" rather
     * than null.
     */
    public void putString2(String key, String value) {
        ensureInit();
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (useMmkv) {
            mmkv.encode(key, value);
        } else {
            prefsEditor.putString(key, value);
            // commit() writes synchronously and blocks until the write is done, unlike the apply()
            // used by the other setters.
            prefsEditor.commit();
        }
    }

    public void putIntSafe(String key, int value) {
        ensureInit();
        if (key == null) {
            return;
        }
        if (useMmkv) {
            putInt(key, value);
            return;
        }
        prefsEditor.putInt(key, value);
    }

    /* ===================== putString（防 null） ===================== */

    public void putStringSafe(String key, String value) {
        // Same null handling as putString2, but this one writes with apply().
        ensureInit();
        if (key == null) return;
        if (value == null) value = "";

        if (useMmkv) {
            mmkv.encode(key, value);
        } else {
            prefsEditor.putString(key, value);
            prefsEditor.apply();
        }
    }

    /* ===================== putStringSet ===================== */

    public void putStringSet(String key, Set<String> value) {
        ensureInit();
        if (useMmkv) {
            // MMKV encodes the Set directly, and getStringSet reads it back through MMKV's
            // getStringSet.
            mmkv.encode(key, value);
        } else {
            prefsEditor.putStringSet(key, value);
            prefsEditor.apply();
        }
    }

    /* ===================== getStringSet ===================== */

    public Set<String> getStringSet(String key, Set<String> defValue) {
        ensureInit();
        if (useMmkv) {
            return mmkv.getStringSet(key, defValue);
        }
        return prefs.getStringSet(key, defValue);
    }

    /**
     * Whole days since getFirstOpenTime, truncated by integer division: 36 hours gives 1. If no
     * time was ever stored, getFirstOpenTime returns 1 and the count runs from the epoch.
     */
    public int getDaysSinceFirstOpen() {
        return (int) ((System.currentTimeMillis() - getFirstOpenTime()) / (24 * 60 * 60 * 1000));
    }

    /**
     * Same calculation in whole hours: 36 hours gives 36.
     */
    public int getHoursSinceFirstOpen() {
        return (int) ((System.currentTimeMillis() - getFirstOpenTime()) / (60 * 60 * 1000));
    }

    volatile List segmentList;
    /**
     * Strings collected by addSegment, duplicates included, which getSegmentsText renders.
     */
    private ArrayList segmentItems = new ArrayList();
    public String userId = "";
    /**
     * 1 is the not-loaded sentinel checked by getFirstOpenTime, and it is also the default that
     * method uses for the stored key.
     */
    public long firstOpenTime = 1;
    public boolean enabled = true;
    public String channel = "";
    public String appVersion = "";
    volatile int maxCount = 9999;
    volatile String loadMode = "normal";
    volatile String defaultScene = "default";
    volatile String sceneFlag = "n";
    volatile String sceneFlagT = "n";
    /**
     * "n" means not yet read from storage. getInterPreEcpm and getRewardPreEcpm replace it on the
     * first read.
     */
    volatile String rewardPreEcpmCache = "n";
    volatile String interPreEcpmCache = "n";
    volatile String sceneA = "n";
    volatile String sceneB = "n";
    volatile String sceneC = "n";
    volatile boolean rewardFlag = true;
    volatile boolean interFlag = true;
    String adTag;
    public volatile String placement = "";
    public volatile String sourceName = "";
    volatile String interPreDisplay = "";
    volatile String rewardPreDisplay = "";
    volatile String interLastDisplay = "";
    volatile String rewardLastDisplay = "";
    volatile String rewardCacheKey = "";
    volatile String pageName = "";
    private volatile boolean loading = false;
    private volatile boolean showing = false;
    volatile int rewardShowCount;
    volatile int interShowCount;
    volatile String firstRewardLoad;
    volatile String firstInterLoad;
    volatile String sceneO = "n";
    private volatile double rewardEcpm = 0.0;
    private volatile String sceneQ = "n";
    private volatile String sceneR = "n";
    private volatile String lastSceneS = "n";
    volatile String lastScene = "";

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSceneQ(String sceneQ) {
        this.sceneQ = sceneQ;
    }

    public void setSceneR(String sceneR) {
        this.sceneR = sceneR;
    }

    public void setSceneC(String sceneC) {
        this.sceneC = sceneC;
    }

    public void setSceneB(String sceneB) {
        this.sceneB = sceneB;
    }

    public void setSceneA(String sceneA) {
        this.sceneA = sceneA;
    }

    public void setSceneFlag(String sceneFlag) {
        this.sceneFlag = sceneFlag;
    }

    public void setAdsEnabled(boolean b) {
        this.adsEnabled = b;
    }

    public void setRewardFlag(boolean b) {
        this.rewardFlag = b;
    }

    public void setInterFlag(boolean b) {
        this.interFlag = b;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setFirstInterLoad(String firstInterLoad) {
        this.firstInterLoad = firstInterLoad;
        // Always persists "no", whatever the argument, and only to MMKV: in SharedPreferences
        // mode, where there is no MMKV, nothing is written.
        MMKV kv = getMmkv();
        if (kv != null) {
            kv.putString("isFirstLoadInter", "no");
        }
    }

    public void setFirstRewardLoad(String firstRewardLoad) {
        this.firstRewardLoad = firstRewardLoad;
        // Always persists "no", whatever the argument, and only to MMKV: in SharedPreferences
        // mode, where there is no MMKV, nothing is written.
        MMKV kv = getMmkv();
        if (kv != null) {
            kv.putString("isFirstLoadReward", "no");
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setInterShowCount(int interShowCount) {
        this.interShowCount = interShowCount;
    }

    public void setRewardShowCount(int rewardShowCount) {
        this.rewardShowCount = rewardShowCount;
    }

    public void setLastEcpm(double ecpm) {
        this.lastEcpm = ecpm;
    }
    public void setEcpmLimit(double ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLastScene(String lastScene) {
        this.lastScene = lastScene;
    }

    public void setDefaultScene(String defaultScene) {
        this.defaultScene = defaultScene;
    }

    public void setLastSceneS(String lastSceneS) {
        this.lastSceneS = lastSceneS;
    }

    /**
     * Writes through to storage and updates the cache, so the next getter skips the read. Passing
     * "n" leaves the cache in its unloaded state, and the next get rereads storage.
     */
    public void setInterPreEcpm(String interPreEcpm) {
        ensureInit();
        this.putStringSafe("interPreEcpm", interPreEcpm);
        interPreEcpmCache = interPreEcpm;
    }
    public void setRewardPreEcpm(String rewardPreEcpm) {
        ensureInit();
        this.putStringSafe("rewardPreEcpm", rewardPreEcpm);
        rewardPreEcpmCache = rewardPreEcpm;
    }

    public List getSegmentList() {
        return segmentList;
    }

    public void addSegment(String s) {
        segmentItems.add(s);
        if (!ProviderRegistry.enabled) {
            return;
        }
    }

    /**
     * Returns "" when there are no segments, otherwise the list's toString form: segments a and b
     * give "[a, b]".
     */
    public String getSegmentsText() {
        if (segmentItems == null || segmentItems.isEmpty()) {
            return "";
        }
        return segmentItems.toString();
    }

    /**
     * Adds the segment text under "s_ad_seg". Any exception, including one from a null object, is
     * swallowed, so callers never see a failure.
     */
    public void putSegments(JSONObject object) {
        try {
            object.put("s_ad_seg", getSegmentsText());
        } catch (Exception ignored) {
        }
    }
    public String getAppVersion() {
        return appVersion;
    }

    public boolean isEnabled() {
        return rewardFlag;
    }

    public boolean isChannelFlag() {
        return adsEnabled;
    }
    public boolean isAdsEnabled() {
        return interFlag;
    }

    public boolean isLoading() {
        return showing;
    }

    public boolean isLoadingFlag() {
        return loading;
    }

    public String getChannel() {
        return channel;
    }

    public String getPageName() {
        return adTag;
    }

    public int getInterShowCount() {
        return interShowCount;
    }

    public int getRewardShowCount() {
        return rewardShowCount;
    }

    public double getLastEcpm() {
        return lastEcpm;
    }
    public double getEcpmLimit() {
        return ecpmLimit;
    }

    public String getLastScene() {
        return lastScene;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public String getDefaultScene() {
        return defaultScene;
    }

    public double getRewardEcpm() {
        return rewardEcpm;
    }

    public String getLastSceneS() {
        return lastSceneS;
    }

    /**
     * The "n" sentinel triggers a single storage read with "" as its default. Because getString2
     * never returns null, the cache then holds a non-null value and stays loaded unless "n" itself
     * was stored.
     */
    public String getInterPreEcpm() {
        ensureInit();
        if (StringUtil.isSameString("n", interPreEcpmCache)) {
            interPreEcpmCache = getString2("interPreEcpm", "");
        }

        return interPreEcpmCache;
    }
    public String getRewardPreEcpm() {
        ensureInit();
        if (StringUtil.isSameString("n", rewardPreEcpmCache)) {
            rewardPreEcpmCache = getString2("rewardPreEcpm", "");
        }

        return rewardPreEcpmCache;
    }

    public String getSceneA() {
        return sceneA;
    }

    public String getSceneB() {
        return sceneB;
    }

    public String getSceneC() {
        return sceneC;
    }

    public String getInterDisplay() {
        return interPreDisplay;
    }

    public String getRewardDisplay() {
        return rewardPreDisplay;
    }

    public String getInterLastDisplay() {
        return interLastDisplay;
    }

    public String getRewardLastDisplay() {
        return rewardLastDisplay;
    }

    public String getRewardCacheKey() {
        return sceneR;
    }

    public String getRewardCacheKeyValue() {
        return rewardCacheKey;
    }

    public String getPageNameValue() {
        return pageName;
    }

    /**
     * When StringUtil treats the field as empty, the value persisted by setFirstInterLoad is
     * returned instead, and "yes" is returned if nothing was saved.
     */
    public String getFirstInterLoad() {
        if (StringUtil.isEmptyString(firstInterLoad)) {
            return getMmkv().getString("isFirstLoadInter", "yes");
        }
        return firstInterLoad;
    }

    /**
     * Reward counterpart of getFirstInterLoad, using the "isFirstLoadReward" key.
     */
    public String getFirstRewardLoad() {
        if (StringUtil.isEmptyString(firstRewardLoad)) {
            return getMmkv().getString("isFirstLoadReward", "yes");
        }
        return firstRewardLoad;
    }


    /**
     * Reads "s_is_first_open_time" only while the field holds 1. Since the default is also 1,
     * every call reads storage again until a real time has been stored.
     */
    public long getFirstOpenTime() {
        ensureInit();
        if (firstOpenTime == 1) {
            firstOpenTime = AdDataStore.getInstance().getLong("s_is_first_open_time", 1);
        }
        return firstOpenTime;
    }

    /**
     * One key per tag, built by concatenation, so a null adTag gives the suffix "null". Any
     * exception is swallowed and nothing is saved.
     */
    public static void saveInterLastEcpm(String adTag, double ecpm) {
        try {
            AdDataStore.getInstance().getMmkv().encode("key_is_last_show_ecpm_since_" + adTag, ecpm);
        } catch (Exception exception) {
        }
    }
    /**
     * Returns 0.0 when the key is missing or the read throws.
     */
    public static double getInterLastEcpm(String adTag) {
        double ecpm = 0.00;
        try {
            ecpm = AdDataStore.getInstance().getMmkv().decodeDouble("key_is_last_show_ecpm_since_" + adTag, 0.00);
        } catch (Exception exception) {
        }
        return ecpm;
    }

    /**
     * Reward counterpart of saveInterLastEcpm, using the "key_rv_last_show_ecpm_since_" prefix.
     */
    public static void saveRewardLastEcpm(String adTag, double ecpm) {
        try {
            AdDataStore.getInstance().getMmkv().encode("key_rv_last_show_ecpm_since_" + adTag, ecpm);
        } catch (Exception exception) {
        }
    }
    /**
     * Returns 0.0 when the key is missing or the read throws.
     */
    public static double getRewardLastEcpm(String adTag) {
        double ecpm = 0.00;
        try {
            ecpm = AdDataStore.getInstance().getMmkv().decodeDouble("key_rv_last_show_ecpm_since_" + adTag, 0.00);
        } catch (Exception exception) {
        }
        return ecpm;
    }
}
