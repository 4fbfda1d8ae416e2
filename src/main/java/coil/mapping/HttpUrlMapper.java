/*
 * Maps an OkHttp HttpUrl to its String form through toString; options is not read.
 */
package coil.mapping;

import coil.request.Options;

import okhttp3.HttpUrl;

public final class HttpUrlMapper implements Mapper<HttpUrl> {

    @Override
    public Object map(HttpUrl data, Options options) {
        return toUrlString(data, options);
    }

    public String toUrlString(HttpUrl url, Options options) {
        return url.toString();
    }
}
