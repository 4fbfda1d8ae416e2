package queryinfo;

import android.content.Context;

import adtype.AdType;

import com.unity3d.scar.adapter.common.a_2;

/** Collects GMA query info: for one ad unit, or for an ad type alone. */
public interface QueryInfoCollector {
    void generateQueryInfo(Context context, String adUnitId, AdType adType, a_2 adapterCallback, QueryInfoResults results);

    void collectQueryInfo(Context context, AdType adType, a_2 adapterCallback, QueryInfoResults results);
}
