/*
 * Posts a JSON A/B traffic request. The constructor fixes the project key, getRequestBody combines
 * it with the analytics distinct id and device and usage attributes, and parseResponse returns the
 * reply as UTF-8 text, or "" when reading fails. Subclasses can replace the body while keeping the
 * URL, method and parsing.
 */
package remoteconfig;

import android.os.Build;

import app.adstore.EventBuilder;
import app.util.DeviceInfo;
import app.util.UserDayStats;

import com.dortara.datareport.core.api.GlDataManager;
import com.unity3d.player.SDKManager;

import experiment.LayerType;

import java.io.IOException;

import net.jalvovia.ApiConfig;
import net.jalvovia.BaseHttpClient;
import net.jalvovia.HttpMethod;

import okhttp3.ResponseBody;

public class TrafficRequest extends BaseHttpClient {

    private final String projectKey;

    public TrafficRequest(String projectKey) {
        this.projectKey = projectKey;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.scheme + ApiConfig.host + "/abtest/traffic";
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getMediaType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getRequestBody() {
        // Two DeviceInfo classes are used: the country comes from app.adstore.DeviceInfo, and
        // memory and core count come from the imported app.util.DeviceInfo. layerType is the
        // string "p5" or the integer 0.
        return new EventBuilder()
                .putString("project_key", projectKey)
                .putString("uid", GlDataManager.thinking.distinctId())
                .put("attributes", new EventBuilder()
                        .putString("app_version", "1.2.1")
                        .putString("country", app.adstore.DeviceInfo.getLocaleCountry())
                        .putString("os_version", Build.VERSION.RELEASE)
                        .putFloat("total_mem", DeviceInfo.totalMemGb)
                        .putString("opt_tier", SDKManager.s_optimize_userwaynum)
                        .putInt("core_num", DeviceInfo.getCpuCount())
                        .putString("manufacturers", Build.MANUFACTURER)
                        .putString("device_model", Build.MODEL)
                        .putInt("install_days", UserDayStats.getDayIndex())
                        .putInt("active_days", UserDayStats.getActiveDayCount())
                        .build())
                .putInt("debug", 0)
                .put("layerType", LayerType.isLayerP5()? "p5" : 0)
                .build().toString();
    }

    @Override
    protected String parseResponse(ResponseBody body) {
        String responseString;
        // Try-with-resources closes the body whether reading succeeds or throws, and an
        // IOException yields an empty string rather than null.
        try (body) {
            responseString = body.source().readUtf8();
        } catch (IOException e) {
            return "";
        }
        return responseString;
    }
}
