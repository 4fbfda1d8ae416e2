/*
 * Each invocation builds a ServiceC0 from the locator's core service and its service source.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceC0

internal val serviceC0Factory: () -> ServiceC0 = {
    ServiceC0(
        ServiceLocator.coreService(),
        ServiceLocator.Services.serviceSource(),
    )
}
