/*
 * Each invocation builds a new ServiceG0 over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceG0

internal val serviceG0Factory: () -> ServiceG0 = {
    ServiceG0(ServiceLocator.coreService())
}
