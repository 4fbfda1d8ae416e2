// Stand-in for a Moloco SDK (an AAR) internal service, built over the core service and a service source.
package com.moloco.sdk.internal.services;

public class ServiceC0 {
    private final Object coreService;
    private final Object serviceSource;

    public ServiceC0(Object coreService, Object serviceSource) {
        this.coreService = coreService;
        this.serviceSource = serviceSource;
    }
}
