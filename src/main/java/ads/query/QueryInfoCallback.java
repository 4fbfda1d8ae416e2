/*
 * Adapts the query-info generation callback to a `QueryInfoListener`: failure messages pass
 * through unchanged, and successes also carry the ad unit id captured at construction.
 */
package ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import queryinfo.QueryInfoListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private QueryInfoListener listener;

    public QueryInfoCallback(String adUnitId, QueryInfoListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String s) {
        listener.onFailure(s);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Passes both the extracted query string and the full `QueryInfo` object.
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
