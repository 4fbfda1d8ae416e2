// Stand-in for the Moloco SDK's (an AAR) persistent-transport client over its core service.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class PersistentTransportClient {
    private final Object coreService;

    public PersistentTransportClient(Object coreService) {
        this.coreService = coreService;
    }
}
