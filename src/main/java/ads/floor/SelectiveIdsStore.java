/*
 * Reads and writes selective ID strings in AdDataStore's MMKV store; both getters return an empty
 * string when the key is absent, and only the current-IDs key is written here.
 */
package ads.floor;

import app.adstore.AdDataStore;

/**
 * selective ids 的读写。
 * key_max_selective_ids：当前 ids
 * key_max_selective_old_ids：旧 ids（只读）
 */
public abstract class SelectiveIdsStore {

    public static String getSelectiveIds() {
        return AdDataStore.getInstance().getMmkv().getString("key_max_selective_ids", "");
    }

    public static String getOldSelectiveIds() {
        return AdDataStore.getInstance().getMmkv().getString("key_max_selective_old_ids", "");
    }

    public static void setSelectiveIds(String ids) {
        AdDataStore.getInstance().getMmkv().putString("key_max_selective_ids", ids);
    }
}
