// Stand-in for the Moloco SDK's (an AAR) internal proto service.
package com.moloco.sdk.internal.services.proto;

public class ProtoService {
}
