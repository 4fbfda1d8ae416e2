/*
 * getRequestBody gathers fixed app fields, the analytics distinct id and the set content into form
 * pairs, and parseResponse returns the reply text, or "" if reading fails. setContent has to be
 * called before the body is built.
 */
package remoteconfig;

import com.dortara.datareport.core.api.GlDataManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.jalvovia.BaseHttpClient;
import net.jalvovia.HttpMethod;

import okhttp3.ResponseBody;

/**
 * Posts user feedback as a form-encoded body to the support URL, with the text set through
 * setContent sent as "cont".
 */
public class FeedbackRequest extends BaseHttpClient {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected String getUrl() {
        // The feedback.url system property points a run at another server, such as the stand-in.
        return System.getProperty("feedback.url", "https://support.example/api/pic/upping");
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getMediaType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected String getRequestBody() {
        String oid = GlDataManager.thinking.distinctId();
        HashMap<String, String> body = new HashMap<>();
        body.put("type", "Userreview");
        body.put("bid", "com.example.mahjongtile");
        body.put("distinct_id", oid);
        body.put("version", "1.2.1");
        body.put("cont", content);

        StringBuilder postData = new StringBuilder();

        // Pairs come from a HashMap, so their order is not fixed. Each pair is prefixed with "&",
        // so the body starts with "&", as in "&type=Userreview&cont=...".
        for (Map.Entry<String, String> param : body.entrySet()) {
            // If content or the distinct id is null, URLEncoder.encode throws after the key and
            // "=" are already appended, so the catch leaves a bare pair such as "&cont=".
            try {
                postData.append("&");
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return postData.toString();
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
