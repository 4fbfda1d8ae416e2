// Stand-in for the Moloco SDK's (an AAR) internal error API reporter: an error provider and transport ids.
package com.moloco.sdk.internal.error.api;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportIds;

public class ErrorApiReporter {
    private final Object errorProvider;
    private final PersistentTransportIds ids;

    public ErrorApiReporter(Object errorProvider, PersistentTransportIds ids) {
        this.errorProvider = errorProvider;
        this.ids = ids;
    }
}
