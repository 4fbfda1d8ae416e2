package queryinfo;

import com.google.android.gms.ads.query.QueryInfo;

/** Told the outcome of one query-info generation. */
public interface QueryInfoListener {
    void onSuccess(String adUnitId, String query, QueryInfo queryInfo);

    void onFailure(String message);
}
