/*
 * Each invocation builds a new ServiceL over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceL

internal val serviceLFactory: () -> ServiceL = {
    ServiceL(ServiceLocator.coreService())
}
