// Stand-in for a Moloco SDK (an AAR) internal service, built by the SDK's factory lambdas over its core service.
package com.moloco.sdk.internal.services;

public class ServiceG0 {
    private final Object coreService;

    public ServiceG0(Object coreService) {
        this.coreService = coreService;
    }
}
