/*
 * Singleton that records a cold start once and holds a static table mapping ad network names to
 * domain names. The nested holder class creates the instance on the first getInstance call.
 * coldStart sets its flag on the first call and returns at once on every later call.
 */
package com.dortara.datareport.core.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnPingStatus {
    private final static String TAG = "UnPingStatus";

    // 域名列表静态变量
    private final static Map<String, String> domNameMap = new HashMap<>();

    // 静态初始化块
    static {
        // Filled once when the class loads. Keys are lowercase network names and values are bare
        // host names without a scheme.
        domNameMap.put("applovin", "ms.applovin.com");
        domNameMap.put("admob", "googleads.g.doubleclick.net");
        domNameMap.put("facebook", "facebook.com");
        domNameMap.put("pangle", "byteoversea.com"); // pangle
        domNameMap.put("inmobi", "inmobi.com"); // inmobi
        domNameMap.put("ironsource", "isnssdk.com"); // ironsource
        domNameMap.put("mintegral", "mintegral.net"); // mintegral
        domNameMap.put("unity", "unity3d.com"); // unity
        domNameMap.put("vungle", "vungle.com"); // vungle
        domNameMap.put("adcolony", "adcolony.com"); // adcolony
        domNameMap.put("fyber", "inner-active.com"); // inner-active
    }

    private UnPingStatus() {}

    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, which happens on the
     * first getInstance call rather than when UnPingStatus loads.
     */
    private static abstract class InstanceHolder {
        private static UnPingStatus INSTANCE = new UnPingStatus();
    }

    public static UnPingStatus getInstance() {
        return UnPingStatus.InstanceHolder.INSTANCE;
    }

    private boolean isColdStart = false;
    public void coldStart(){
        if(isColdStart){
            return;
        }
        isColdStart = true;

        JSONObject property = new JSONObject();
        try {
            property.put("s_time_stamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {}

    }

    public void domStatus(){
    }
}
