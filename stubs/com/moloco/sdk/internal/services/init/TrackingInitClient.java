// Stand-in for the Moloco SDK's (an AAR) internal tracking-init client: an endpoint and transport ids.
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportIds;

public class TrackingInitClient {
    private final String endpoint;
    private final PersistentTransportIds ids;

    public TrackingInitClient(String endpoint, PersistentTransportIds ids) {
        this.endpoint = endpoint;
        this.ids = ids;
    }
}
