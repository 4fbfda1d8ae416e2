// Stand-in for the Moloco SDK's (an AAR) persistent-transport ids.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class PersistentTransportIds {
}
