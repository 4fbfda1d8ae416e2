/*
 * Each invocation builds a new ServiceV over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceV

internal val serviceVFactory: () -> ServiceV = {
    ServiceV(ServiceLocator.coreService())
}
