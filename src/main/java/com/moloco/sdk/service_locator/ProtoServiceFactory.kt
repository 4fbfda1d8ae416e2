/*
 * Each invocation of the lambda builds a new ProtoService that takes no dependencies.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.services.proto.ProtoService

internal val protoServiceFactory: () -> ProtoService = { ProtoService() }
