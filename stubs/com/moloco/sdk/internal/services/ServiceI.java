// Stand-in for a Moloco SDK (an AAR) internal service, built by the SDK's factory lambdas over its core service.
package com.moloco.sdk.internal.services;

public class ServiceI {
    private final Object coreService;

    public ServiceI(Object coreService) {
        this.coreService = coreService;
    }
}
