/*
 * Each invocation builds a new ServiceR over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceR

internal val serviceRFactory: () -> ServiceR = {
    ServiceR(ServiceLocator.coreService())
}
