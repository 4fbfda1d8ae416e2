package app.alnetix;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.reflect.ReflectWrapper;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.utils.AdqJsonUtils;
import com.fenletra.sdk.utils.L;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gathers ad creative JSON from another SDK's in-memory state by reflection and passes it to
 * TalneTixManager. Every step catches its own failures, so a missing class, field or method only
 * ends that step.
 */
public class AdCreativeCollector {
    /**
     * Turns a store link, package name or deep link into an app id. The order matters: the "id"
     * and "packagename" query parameters win, then an "id=" anywhere in the string, then the URI
     * scheme. Returns "" on any failure.
     */
    public static String resolveAppId(Context context, String appPackage) {
        try {
            context = (context != null) ? context.getApplicationContext() : null;
            // Decoding first lets percent-encoded links such as "a%3Fid%3Dcom.x.y" expose their
            // query before parsing.
            appPackage = Uri.decode(appPackage);

            String id_package_Str = parseAppIdFromUrl(appPackage);
            if (isPackageName(id_package_Str)) {
                logDebug("setAppId: appPackageName=" + id_package_Str);
                return id_package_Str;
            }

            // When the pattern does not match, replaceAll returns the string unchanged, so
            // packageName equals appPackage. The equals check below relies on that.
            String packageName = appPackage.replaceAll(".*id=([^&]+).*", "$1");

            // http(s) links with no usable id never map to an app.
            if(TextUtils.isEmpty(packageName) || appPackage.startsWith("http")) return "";

            // Needs a real regex match and a package other than this app's own. With a null
            // context this branch never returns.
            if (isPackageName(packageName) && !packageName.equals(appPackage)) {
                boolean isOtherPackage = context != null && !packageName.equals((context).getPackageName());
                if (isOtherPackage) {
                    logDebug("setAppId: packageName=" + packageName);
                    return packageName;
                }
            }

            Uri uri = Uri.parse(appPackage);
            String scheme = uri.getScheme();

            // For deep links this reports the scheme behind a "scheme===" prefix, not a package.
            // For "smartlink" it uses the scheme of primaryUrl. If that parameter is absent, the
            // parse throws and the method returns "".
            if (!TextUtils.isEmpty(scheme)) {
                if(scheme.equals("smartlink")) {
                    String primary = Uri.parse((uri.getQueryParameter("primaryUrl"))).getScheme();
                    scheme = primary;
                }

                logDebug("setAppId: packageName=" + packageName);
                return "scheme===" + scheme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the "id" query parameter, else "packagename", else "". URIs that getQueryParameter
     * rejects also give "".
     */
    public static String parseAppIdFromUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String appIdParam = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(appIdParam)) {
                    return appIdParam;
                }

                String packageName = uri.getQueryParameter("packagename");
                if (!TextUtils.isEmpty(packageName)) {
                    return packageName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Calls the no-arg method "i" on the wrapped ad and stores a JSONObject result in
     * safeConfigMap. A failure on one ad is caught here, so the caller's loop goes on to the next
     * ad.
     */
    private void collectCreativeData(ReflectWrapper rwApp, String channel, int index, int total, Map safeConfigMap) {
        try {
            Method iMethod = rwApp.get().getClass().getMethod("i");
            Object  iRes   = iMethod.invoke(rwApp.get());

            if (iRes instanceof JSONObject) {
                JSONObject originalJson    = (JSONObject) iRes;
                // Copying through toString keeps the emptied dspUrlList out of the object the
                // other SDK still holds.
                JSONObject cleanedJson     = new JSONObject(originalJson.toString());
                cleanedJson.put("dspUrlList", new JSONObject());

                String creativeId = cleanedJson.optString("creativeId", "");
                // creativeId values "", "0" and "null" count as absent, and "id" is used instead.
                // Ads with equal keys overwrite each other, so the last one wins.
                String safeKey    = (!TextUtils.isEmpty(creativeId) && !creativeId.equals("0") &&  !creativeId.equals("null")) ? creativeId : cleanedJson.optString("id", "");

                safeConfigMap.put(safeKey, cleanedJson);

                if (L.isEnable) {
                    logDebug("allJsonObjectStr >>"  +  channel  +  "<<"  +  "【第"  +  index  +  "/"  +  total   +  "个】：——————————————————————"
                            +  "\n"  +  AdqJsonUtils.toPrettyFormat(cleanedJson.toString())  +  "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError("get_"  +  channel  +  "_Data: i(Method)="  +  e.getMessage());
        }
    }

    private static boolean isPackageName(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.contains(".");
    }

    // Intentionally produces no output.
    public static void logDebug(String msg) {
        boolean enabled = L.isEnable;
    }

    // Intentionally produces no output.
    public static void logError(String msg) {
        boolean enabled = L.isEnable;
    }

    /**
     * Walks each channel's ad map and hands everything gathered to TalneTixManager. If the outer
     * field is not a Map, nothing is handed over.
     */
    public void collectAdNetworkData() {
        try {
            Object cimObj = ReflectWrapper.target("com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager")
                    .field("adNetworkDiscoveries")
                    .get();

            if ((cimObj instanceof Map)) {
                Map adNetworkMap = (Map) cimObj;

                logDebug("开始采集数据...");
                logDebug("--------------------------------------------start----------------------------------------------------");

                // A new map is built on each run, so setSafeConfigMap receives only this pass's
                // ads.
                HashMap<String, JSONObject> safeConfigMap = new HashMap<>();

                for (Object key : adNetworkMap.keySet()) {

                    String channel = key.toString();
                    logDebug("开始采集 "  +  channel  +  " 数据... doing...");

                    Object tmObj = adNetworkMap.get(channel);
                    if (tmObj != null) {
                        Object adsObj = ReflectWrapper.wrap(tmObj).field("E").get();

                        if (adsObj instanceof Map) {
                            Map ads = (Map) adsObj;

                            int size = ads.size();
                            logDebug(channel  +  " 渠道共有 "  +  size  +  " 个广告数据");

                            // Starts at 1 so the log reads "n/size".
                            int index = 1;
                            for (Object adKey : ads.keySet()) {
                                Object app     = ads.get(adKey);
                                ReflectWrapper rwApp = ReflectWrapper.wrap(app);
                                collectCreativeData(rwApp, channel, index, size, safeConfigMap);
                                index++;
                            }

                            if (size > 0) {
                                logDebug("完成采集 "  +  channel  +  " 数据 ✅");
                            } else {
                                logDebug(channel  +  " 渠道没有广告数据 ❌");
                            }
                        }
                    }
                }

                TalneTixManager.getInstance().setSafeConfigMap(safeConfigMap);
                logDebug("---------------------------------------------end---------------------------------------------------");
                logDebug("开始采集数据，完成✅");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (L.isEnable) {
                logError("获取 CreativeInfoManager 或者 adNetworkDiscoveries 异常: "  +  e.getMessage());
            }
        }
    }
}
