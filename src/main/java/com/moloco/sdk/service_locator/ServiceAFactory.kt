/*
 * Each invocation builds a new ServiceB over the locator's core service.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.ServiceB

internal val serviceBFactory: () -> ServiceB = {
    ServiceB(ServiceLocator.coreService())
}
