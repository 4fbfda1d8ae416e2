package coil.mapping;

import coil.request.l_2;

import okhttp3.HttpUrl;

public final class HttpUrlMapper implements Mapper<HttpUrl> {

    /**
     * The result is the URL's full string form, so equal URLs map to equal strings.
     */
    @Override
    public Object map(HttpUrl data, l_2 options) {
        return toUrlString(data, options);
    }

    public String toUrlString(HttpUrl url, l_2 options) {
        return url.toString();
    }
}
