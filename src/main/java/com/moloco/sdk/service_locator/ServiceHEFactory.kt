/*
 * Each invocation of the lambda builds a new ServiceB0 that takes no arguments.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.ServiceB0

internal val serviceB0Factory: () -> ServiceB0 = { ServiceB0() }
