/*
 * Describes one HTTP call: method, URL, optional JSON body, headers and the callback for its typed
 * result. Both constructors end in initHeaders, which replaces the header map with form-encoded
 * gzip content headers and turns retry on, so addHeaders can merge extra headers and choose
 * whether the call may be retried. Equality and hash code cover method, URL, headers, body and
 * callback, so two requests match only when all five match.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import net.jalvovia.HttpMethod;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest<T> {
    public Map<String, String> headers;
    /**
     * Read through canRetry; addHeaders can turn it off.
     */
    public boolean shouldRetry = true;
    public final HttpMethod method;
    public final String url;
    public JSONObject body;
    public HttpCallback<T> callback;
    public HttpRequest(@NonNull HttpMethod method, @NonNull String url, @NonNull HttpCallback<T> callback) {
        this(method, url, null, callback);
    }

    public void addHeaders(@NonNull Map<String, String> headers, boolean shouldRetry) {
        // Relies on the map created by initHeaders; a header with an existing name replaces the
        // default value.
        this.headers.putAll(headers);
        this.shouldRetry = shouldRetry;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    public HttpMethod getMethod() {
        return method;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getBodyString() {
        return body != null ? body.toString() : null;
    }

    @Nullable
    public String getBodyBytes() throws UnsupportedEncodingException, JSONException {
        // Encoding is left to BodyEncoder; getBodyString returns the plain JSON text instead.
        return BodyEncoder.encode(body);
    }

    @NonNull
    public String getPath() {
        // Returns the whole URL, the same value as getUrl.
        return url;
    }

    public boolean canRetry() {
        return shouldRetry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HttpRequest<?> that = (HttpRequest<?>) o;
        // The callback is compared too, so after clearCallback a request no longer equals an
        // otherwise identical one that still holds its callback.
        return method == that.method && Objects.equals(url, that.url) && Objects.equals(headers, that.headers) && Objects.equals(body, that.body) && Objects.equals(callback, that.callback);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, url, headers, body, callback);
    }

    public void clearCallback() {
        // Drops the callback reference; getCallback then returns null.
        callback = null;
    }

    @NonNull
    public HttpCallback<T> getCallback() {
        return callback;
    }

    /**
     * Calling it again discards headers added through addHeaders and sets retry back to true.
     */
    public final void initHeaders() {
        headers = new HashMap<>();
        headers.put("Content-type", "application/x-www-form-urlencoded");
        headers.put("Content-Encoding", "gzip");
        shouldRetry = true;
    }

    public HttpRequest(@NonNull HttpMethod method, @NonNull String url, @Nullable JSONObject body, @NonNull HttpCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        // Runs last, so every new request starts with the two default headers and retry enabled.
        initHeaders();
    }
}
