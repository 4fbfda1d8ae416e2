/*
 * Each invocation builds a new ServiceI over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceI

internal val serviceIFactory: () -> ServiceI = {
    ServiceI(ServiceLocator.coreService())
}
