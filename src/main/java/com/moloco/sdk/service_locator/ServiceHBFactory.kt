/*
 * Each invocation builds a new ServiceE over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceE

internal val serviceEFactory: () -> ServiceE = {
    ServiceE(ServiceLocator.coreService())
}
