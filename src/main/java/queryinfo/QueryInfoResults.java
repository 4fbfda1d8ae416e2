package queryinfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** The query strings collected so far, by ad unit id, and the last failure message. */
public class QueryInfoResults {
    private final Map<String, String> queries = new LinkedHashMap<>();
    private String error;

    public synchronized void put(String adUnitId, String query) {
        queries.put(adUnitId, query);
    }

    public synchronized Map<String, String> getQueries() {
        return new LinkedHashMap<>(queries);
    }

    public synchronized void setError(String error) {
        this.error = error;
    }

    public synchronized String getError() {
        return error;
    }
}
