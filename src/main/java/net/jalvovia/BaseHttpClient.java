/*
 * Sends a single asynchronous OkHttp call assembled from subclass hooks and reports the outcome
 * through a ResultCallback. Subclasses supply the method, URL, media type, body, query parameters
 * and response parsing. buildRequest combines these, and customizeRequest runs last so a subclass
 * can add to the finished builder. Each instance builds its own OkHttpClient. Two final helpers
 * convert between plain text and Base64 remapped through a fixed 65-character table.
 */
package net.jalvovia;

import android.util.Base64;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Base for one-shot HTTP calls: subclasses supply method, URL, body and parsing, and each enqueue
 * builds a fresh request from them.
 */
public abstract class BaseHttpClient {

    private final OkHttpClient client;

    public BaseHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At Level.NONE the interceptor writes nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
    }

    protected abstract HttpMethod getMethod();

    protected abstract String getUrl();

    protected abstract String parseResponse(ResponseBody body);

    protected abstract String getRequestBody();

    protected abstract String getMediaType();

    /**
     * Read only for GET requests; a null result adds no parameters.
     */
    protected Map<String, String> getQueryParams() {
        return null; // 默认不附加任何查询参数
    }

    // 按自定义字母表反向映射后再做 Base64 解码
    protected final String decodeBytes(byte[] bytes) {
        // The caller's array is overwritten in place before decoding.
        long length = bytes.length;
        String chars = "4ciqPyTOekQ1WF7XL5bVIUu/owCrRBZmlpxnfhHN=8JjAMa26EG+3std0vzgSKD9Y";
        byte[] base64Alphabet = chars.getBytes();
        for (int i = 0; i < length; ++i) {
            // The character at table index i becomes the one at 64 - i. The table has 65 entries,
            // so the mapping undoes itself: 10 goes to 54 and back to 10. That is why decodeBytes
            // runs the same loop before decoding and encodeBody runs it after encoding. A byte
            // missing from the table gives indexOf -1, index 65, and an
            // ArrayIndexOutOfBoundsException.
            bytes[i] = base64Alphabet[64 - chars.indexOf(bytes[i])];
        }
        // Both getBytes and new String use the platform default charset.
        return new String(Base64.decode(new String(bytes), Base64.NO_WRAP));
    }

    // Base64 编码后按自定义字母表反向映射
    protected final String encodeBody(String json) {
        byte[] bytes = Base64.encode(json.getBytes(), Base64.NO_WRAP);
        long length = bytes.length;
        String chars = "4ciqPyTOekQ1WF7XL5bVIUu/owCrRBZmlpxnfhHN=8JjAMa26EG+3std0vzgSKD9Y";
        byte[] base64Alphabet = chars.getBytes();
        for (int i = 0; i < length; ++i) {
            bytes[i] = base64Alphabet[64 - chars.indexOf(bytes[i])];
        }
        return new String(bytes);
    }

    private Request buildRequest() {
        HttpMethod method = getMethod();
        // HttpUrl.parse returns null for a malformed URL. The exception is then thrown
        // synchronously from enqueue on the caller's thread, not sent to the callback.
        HttpUrl httpUrl = HttpUrl.parse(getUrl());
        if (httpUrl == null) {
            throw new IllegalArgumentException("Invalid URL: " + getUrl());
        }

        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Query parameters are applied only to GET, and a body is attached only to POST.
        if (method == HttpMethod.GET) {
            Map<String, String> queryParams = getQueryParams();
            if (queryParams != null) {
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method == HttpMethod.POST) {
            String requestBody = getRequestBody();
            String mediaType = getMediaType();
            // MediaType.get throws IllegalArgumentException for a malformed media type, and that
            // exception also escapes from enqueue on the caller's thread.
            RequestBody body = RequestBody.create(requestBody, MediaType.get(mediaType));
            builder.post(body);
        }

        customizeRequest(builder);
        return builder.build();
    }

    protected void customizeRequest(Request.Builder builder) {
        // 默认空实现，子类可重写以添加自定义请求头等
    }

    /**
     * buildRequest runs synchronously here; only the network call and the callback happen
     * asynchronously.
     */
    public void enqueue(ResultCallback callback) {
        Request request = buildRequest();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // On success the response body goes to parseResponse. Otherwise the response is
                // closed here, because no one else will read it.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(parseResponse(response.body()));
                } else {
                    response.close();
                    callback.onFailure(new IOException("Response is not successful or body is null"));
                }
            }
        });
    }


}
