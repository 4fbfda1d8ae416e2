/*
 * Each invocation builds an ErrorReport from the locator's config service and an ErrorApiReporter.
 * That reporter combines the locator's error provider with new PersistentTransportIds.
 */
package com.moloco.sdk.service_locator

import com.moloco.sdk.internal.error.ErrorReport
import com.moloco.sdk.internal.error.api.ErrorApiReporter
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportIds

internal val errorReporterFactory: () -> ErrorReport = {
    ErrorReport(
        ServiceLocator.Config.configService(),
        ErrorApiReporter(
            ServiceLocator.Internals.errorProvider(),
            PersistentTransportIds(),
        )
    )
}
