// Stand-in for Google Mobile Ads' ResponseInfo (an AAR on Google's own repository): which mediation
// adapter served a loaded ad. The stand-in's ads take it from the system property
// gma.mediationAdapter (none when unset).
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final List<AdapterResponseInfo> adapterResponses;

    public ResponseInfo(String mediationAdapterClassName, List<AdapterResponseInfo> adapterResponses) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.adapterResponses = adapterResponses;
    }

    /** The answer for an ad loaded now: the adapter named by the setting, if any. */
    public static ResponseInfo fromSettings() {
        String adapter = System.getProperty("gma.mediationAdapter");
        return new ResponseInfo(adapter, adapter == null ? Collections.emptyList()
                : Collections.singletonList(new AdapterResponseInfo(adapter, null)));
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }
}
