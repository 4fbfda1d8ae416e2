/*
 * Each invocation builds a new PersistentTransportClient over the core service that the locator
 * returns at that moment.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportClient

internal val persistentTransportClientFactory: () -> PersistentTransportClient = {
    PersistentTransportClient(ServiceLocator.coreService())
}
