// Stand-in for a Moloco SDK (an AAR) internal service that takes no dependencies.
package com.moloco.sdk.internal;

public class ServiceB0 {
}
