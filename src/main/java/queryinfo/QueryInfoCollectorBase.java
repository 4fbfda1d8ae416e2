package queryinfo;

import adtype.AdType;

/** Base of the query-info collectors. */
public abstract class QueryInfoCollectorBase {

    /** Collecting by type alone has no ad unit: the type's name keys its query in the results. */
    public String getAdUnitId(AdType adType) {
        return adType.name();
    }
}
