/*
 * Each invocation of the lambda builds a new ConfigService that takes no dependencies.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.config.ConfigService

internal val configServiceFactory: () -> ConfigService = { ConfigService() }
