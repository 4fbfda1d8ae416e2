/*
 * Posts the stored A/B config group id to the group endpoint and returns the reply as UTF-8 text,
 * or "" if reading it fails.
 */
package remoteconfig;

import app.adstore.AdDataStore;

import java.io.IOException;

import net.jalvovia.ApiConfig;
import net.jalvovia.BaseHttpClient;
import net.jalvovia.HttpMethod;

import okhttp3.ResponseBody;

public class AbTestGroupRequest extends BaseHttpClient {


    public static String getConfigGroupId() {
        return AdDataStore.getInstance().getString2("abtest_config_group_id", "");
    }

    @Override
    protected String getUrl() {
        return ApiConfig.scheme + ApiConfig.host + "/abtest/open/config/group";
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
        // The stored id string is sent as the whole body under a JSON media type, with no
        // wrapping. When no id is stored, the body is empty.
        return getConfigGroupId();
    }

    @Override
    protected String parseResponse(ResponseBody body) {
        String responseString;
        try (body) {
            responseString = body.source().readUtf8();
        } catch (IOException e) {
            return "";
        }
        return responseString;
    }
}
