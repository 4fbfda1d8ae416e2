/*
 * Each invocation builds a TrackingInitClient from a fixed tracking-init endpoint URL and new
 * PersistentTransportIds. It reads nothing from the locator.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.init.TrackingInitClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportIds

internal val trackingInitClientFactory: () -> TrackingInitClient = {
    TrackingInitClient(
        "https://metrics.sdk.example/v1/tracking/init",
        PersistentTransportIds(),
    )
}
