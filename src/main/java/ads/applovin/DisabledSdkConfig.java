/*
 * Persists the remote lists of disabled ad networks and disabled SDKs into the key-value store,
 * then turns the stored SDK list into static on/off flags. applyRemoteConfig writes the raw
 * strings and loadDisabledSdks reads one of them back later, so the flags reflect whatever was
 * last stored, even by an earlier run.
 */
package ads.applovin;

import app.adstore.StringUtil;
import app.adstore.AdDataStore;

import org.json.JSONObject;

public abstract class DisabledSdkConfig {
    /**
     * Every flag starts true and is only ever set to false by loadDisabledSdks, so once off a flag
     * stays off until the class is loaded again.
     */
    public static boolean firebaseEnabled = true;
    public static boolean appsFlyerEnabled = true;
    public static boolean bugsnagEnabled = true;
    public static boolean thinkingEnabled = true;
    public static boolean hsDataEnabled = true;
    public static boolean maxSdkEnabled = true;

    public static void applyRemoteConfig(JSONObject config) {
        if (config == null) {
            return;
        }

        try {
            if (config.has("disable_networks")) {
                String disabledNetworks = config.getString("disable_networks");
                AdDataStore.getInstance().getMmkv().putString("s_disable_networks", disabledNetworks);
                // Marks the cached network list for reloading, so the next MaxAdapterHelper lookup
                // rereads the stored list if its cache is empty.
                if (isSwanDataAllowed()){
                    MaxAdapterHelper.disabledNetworksLoaded = true;
                }
            }
            else {
                // A missing key stores an empty string, which clears any list left by an earlier
                // config instead of keeping it.
                AdDataStore.getInstance().getMmkv().putString("s_disable_networks", "");
            }
            if (config.has("disable_sdks")) {
                String disSdks = config.getString("disable_sdks");
                AdDataStore.getInstance().getMmkv().putString("s_disable_sdks", disSdks);
            }
            else {
                AdDataStore.getInstance().getMmkv().putString("s_disable_sdks", "");
            }
        } catch (Exception e) {
        }
    }

    public static boolean isSwanDataAllowed() {
        // Allowed unless the local flag is set; a missing flag counts as allowed.
        return !AdDataStore.getInstance().getBoolean("block_swan_data_local", false);
    }

    public static void loadDisabledSdks() {
        String disabledSdks =  AdDataStore.getInstance().getMmkv().getString("s_disable_sdks", "");
        // Plain case-sensitive substring checks: "maxSDK" must match in exactly that case, and an
        // entry such as "firebase_x" would also turn firebase off.
        if (StringUtil.isNotEmpty(disabledSdks)){
            if (disabledSdks.contains("firebase")){
                firebaseEnabled = false;
            }
            if (disabledSdks.contains("appsflyer")){
                appsFlyerEnabled = false;
            }
            if (disabledSdks.contains("hsdata")){
                hsDataEnabled = false;
            }
            if (disabledSdks.contains("thinking")){
                thinkingEnabled = false;
            }
            if (disabledSdks.contains("bugsnag")){
                bugsnagEnabled = false;
            }
            if (disabledSdks.contains("maxSDK")){
                maxSdkEnabled = false;
            }
        }
    }
}
