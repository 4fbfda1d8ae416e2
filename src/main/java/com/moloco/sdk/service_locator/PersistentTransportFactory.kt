/*
 * Each invocation passes the locator's current transport source to PersistentTransport.from and
 * returns the transport it builds.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport

internal val persistentTransportFactory: () -> PersistentTransport = {
    PersistentTransport.from(ServiceLocator.Transport.transportSource())
}
