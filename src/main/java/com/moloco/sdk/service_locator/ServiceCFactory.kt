/*
 * Each invocation builds a new ServiceO over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceO

internal val serviceOFactory: () -> ServiceO = {
    ServiceO(ServiceLocator.coreService())
}
