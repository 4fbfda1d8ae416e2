package queryinfo;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

/** Puts one generation's outcome into the results, then tells the waiting group it is done. */
public class QueryInfoResultListener implements QueryInfoListener {
    private final a_2 group;
    private final QueryInfoResults results;

    public QueryInfoResultListener(a_2 group, QueryInfoResults results) {
        this.group = group;
        this.results = results;
    }

    @Override
    public void onSuccess(String adUnitId, String query, QueryInfo queryInfo) {
        results.put(adUnitId, query);
        group.leave();
    }

    @Override
    public void onFailure(String message) {
        results.setError(message);
        group.leave();
    }
}
