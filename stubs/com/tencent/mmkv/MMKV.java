// Stand-in for Tencent's MMKV (an AAR with native code): a key-value store kept in
// Android SharedPreferences, one file per store id. Only the members the project calls.
// A value put with an expiry (in seconds) is dropped once that time has passed.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Stores live in private SharedPreferences files named mmkv_ plus the id, not in MMKV's
 * memory-mapped files.
 */
public class MMKV implements SharedPreferences {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is ignored here, unlike MMKV, where MULTI_PROCESS_MODE lets processes share a
     * store.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    /**
     * Each encode returns true even if the write fails, where MMKV returns false.
     */
    public boolean encode(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return true; }
    public boolean encode(String key, int value) { prefs.edit().putInt(key, value).apply(); return true; }
    public boolean encode(String key, long value) { prefs.edit().putLong(key, value).apply(); return true; }
    public boolean encode(String key, float value) { prefs.edit().putFloat(key, value).apply(); return true; }
    public boolean encode(String key, double value) { prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply(); return true; }
    public boolean encode(String key, String value) { prefs.edit().putString(key, value).apply(); return true; }
    public boolean encode(String key, Set<String> value) { prefs.edit().putStringSet(key, value).apply(); return true; }

    public boolean decodeBool(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    public int decodeInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    public long decodeLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    public float decodeFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    public double decodeDouble(String key, double defValue) { return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0)) : defValue; }
    public String decodeString(String key, String defValue) { return prefs.getString(key, defValue); }

    public void removeValueForKey(String key) { prefs.edit().remove(key).apply(); }
    public boolean containsKey(String key) { return prefs.contains(key); }

    // SharedPreferences-style access, which MMKV offers too.
    public MMKV putString(String key, String value) { encode(key, value); return this; }
    public MMKV putInt(String key, int value) { encode(key, value); return this; }
    public MMKV putLong(String key, long value) { encode(key, value); return this; }
    public MMKV putBoolean(String key, boolean value) { encode(key, value); return this; }
    public MMKV putInt(String key, int value, int expireSeconds) { encode(key, value); return expire(key, expireSeconds); }
    public MMKV putFloat(String key, float value, int expireSeconds) { encode(key, value); return expire(key, expireSeconds); }

    private static final String EXPIRE_PREFIX = "__expire__";

    private MMKV expire(String key, int seconds) {
        prefs.edit().putLong(EXPIRE_PREFIX + key, System.currentTimeMillis() + seconds * 1000L).apply();
        return this;
    }

    /**
     * Only getInt and getFloat check expiry here, so other reads still see an expired value, which
     * MMKV drops for every read.
     */
    private SharedPreferences live(String key) {
        long deadline = prefs.getLong(EXPIRE_PREFIX + key, Long.MAX_VALUE);
        if (deadline <= System.currentTimeMillis()) {
            prefs.edit().remove(key).remove(EXPIRE_PREFIX + key).apply();
        }
        return prefs;
    }

    /**
     * getAll passes through here, expiry keys included, while MMKV throws
     * UnsupportedOperationException for it and for the listener calls.
     */
    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { Set<String> set = prefs.getStringSet(key, null); return set != null ? new java.util.HashSet<>(set) : defValues; }
    @Override public int getInt(String key, int defValue) { return live(key).getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return live(key).getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return prefs.contains(key); }
    @Override public Editor edit() { return prefs.edit(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs.unregisterOnSharedPreferenceChangeListener(l); }
}
