/*
 * Static helpers that forward attribution and conversion results to an IntDataAFInterface. A null
 * callback is skipped, so callers needn't check it first. The raw Map arguments are passed into
 * the interface's typed Map parameters without any conversion.
 */
package com.dortara.datareport.core.api;

import java.util.Map;

public abstract class AppsFlyerCallbacks {
    public static void notifyConversionDataSuccess(IntDataAFInterface afCallback, Map conversionData) {
        if (afCallback != null) {
            afCallback.onConversionDataSuccess(conversionData);
        }
    }

    public static void notifyConversionDataFail(IntDataAFInterface afCallback, String errorMessage) {
        if (afCallback != null) {
            afCallback.onConversionDataFail(errorMessage);
        }
    }

    public static void notifyAppOpenAttribution(IntDataAFInterface afCallback,Map attributionData) {
        if (afCallback != null) {
            afCallback.onAppOpenAttribution(attributionData);
        }
    }

    public static void notifyAttributionFailure(IntDataAFInterface afCallback, String errorMessage) {
        if (afCallback != null) {
            afCallback.onAttributionFailure(errorMessage);
        }
    }
}
