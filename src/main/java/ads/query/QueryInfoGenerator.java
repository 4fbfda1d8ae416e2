/*
 * Generates query info for one ad type. It builds a fresh request from the injected factory and
 * passes it to `QueryInfo.generate` with the mapped ad format. The result travels from `QueryInfo`
 * through `QueryInfoCallback` to a `QueryInfoResultListener` wrapping the adapter callback and
 * results holder. `collectQueryInfo` only resolves the ad unit id via the base class and then
 * delegates.
 */
package ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import ads.request.AdRequestFactory;

import adtype.AdType;

import queryinfo.QueryInfoCollector;
import queryinfo.QueryInfoCollectorBase;
import queryinfo.QueryInfoResultListener;
import queryinfo.QueryInfoResults;

public class QueryInfoGenerator extends QueryInfoCollectorBase implements QueryInfoCollector {

    private AdRequestFactory requestFactory;

    public QueryInfoGenerator(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void generateQueryInfo(Context context, String adUnitId, AdType adType, com.unity3d.scar.adapter.common.a_2 adapterCallback, QueryInfoResults results) {
        AdRequest adRequest = requestFactory.build();
        // A new listener/callback pair per call, so concurrent requests never share result state.
        QueryInfoCallback queryInfoCallback = new QueryInfoCallback(adUnitId, new QueryInfoResultListener(adapterCallback, results));
        QueryInfo.generate(context, toAdFormat(adType), adRequest, queryInfoCallback);
    }

    @Override
    public void collectQueryInfo(Context context, AdType adType, com.unity3d.scar.adapter.common.a_2 adapterCallback, QueryInfoResults results) {
        String adUnitId = this.getAdUnitId(adType);
        this.generateQueryInfo(context, adUnitId, adType, adapterCallback, results);
    }

    public AdFormat toAdFormat(AdType adType) {
        // Switching on a null `adType` throws NullPointerException.
        switch (adType) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            // Every other type, interstitial included, maps to INTERSTITIAL.
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}
