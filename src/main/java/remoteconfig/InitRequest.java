/*
 * Builds the startup request. getRequestBody assembles a JSON object of app, user, country,
 * install time and local A/B values and passes it through the inherited encodeBody. parseResponse
 * hands the raw reply bytes to the inherited decodeBytes and returns "" if reading fails. Each
 * request also carries a Bundle-Id header.
 */
package remoteconfig;

import app.adstore.AdDataStore;
import app.adstore.EventBuilder;
import app.util.UserDayStats;

import com.fenletra.sdk.hsabtest.v2base.HsAbTestManager;
import com.dortara.datareport.core.api.GlDataManager;
import com.unity3d.player.SDKManager;

import java.io.IOException;

import net.jalvovia.ApiConfig;
import net.jalvovia.BaseHttpClient;
import net.jalvovia.HttpMethod;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class InitRequest extends BaseHttpClient {

    private String getRunningOption() {
        // option is s_optimize_userwaynum while running_status is "normal", and otherwise the
        // status text itself.
        if (SDKManager.running_status.equals("normal")) {
            return SDKManager.s_optimize_userwaynum;
        }
        return SDKManager.running_status;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.scheme + ApiConfig.host + ApiConfig.pathPrefix + "/init.v2";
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
        String oid = GlDataManager.thinking.distinctId();
        JSONObject defendJson = HsAbTestManager.getInstance().getLocalAbTestKeyValue();
        // adwaynum is the store's max count as text. install_time is divided by 1000 in integer
        // arithmetic, dropping any remainder.
        EventBuilder builder = new EventBuilder()
                .putString("bundle_id", "com.example.mahjongtile")
                .putString("api_version", "1.0.7")
                .putString("app_version", "1.2.1")
                .putString("option", getRunningOption())
                .putString("uid", oid)
                .putString("adwaynum", String.valueOf(AdDataStore.getInstance().getMaxCount()))
                .putString("country", SDKManager.countryCode)
                .putLong("install_time", UserDayStats.getInstallTime() / 1000)
                .put("defend", defendJson);
        return encodeBody(builder.build().toString());
    }


    @Override
    protected void customizeRequest(Request.Builder builder) {
        builder.addHeader("Bundle-Id", "com.example.mahjongtile");
    }


    @Override
    protected String parseResponse(ResponseBody body) {
        String jsonString;
        try (body) {
            // The reply is read as raw bytes, because decodeBytes takes the byte array and
            // produces the returned string.
            jsonString = decodeBytes(body.source().readByteArray());
        } catch (IOException e) {
            return "";
        }
        return jsonString;
    }
}
