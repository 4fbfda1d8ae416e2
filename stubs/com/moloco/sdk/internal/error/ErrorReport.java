// Stand-in for the Moloco SDK's (an AAR) internal error report: a config service and an API reporter.
package com.moloco.sdk.internal.error;

import com.moloco.sdk.internal.error.api.ErrorApiReporter;
import com.moloco.sdk.internal.services.config.ConfigService;

public class ErrorReport {
    private final ConfigService configService;
    private final ErrorApiReporter reporter;

    public ErrorReport(ConfigService configService, ErrorApiReporter reporter) {
        this.configService = configService;
        this.reporter = reporter;
    }
}
