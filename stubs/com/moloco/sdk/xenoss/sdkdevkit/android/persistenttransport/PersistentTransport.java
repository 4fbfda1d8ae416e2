// Stand-in for the Moloco SDK's (an AAR) persistent transport, made from a transport source.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class PersistentTransport {
    private final Object source;

    private PersistentTransport(Object source) {
        this.source = source;
    }

    public static PersistentTransport from(Object source) {
        return new PersistentTransport(source);
    }
}
