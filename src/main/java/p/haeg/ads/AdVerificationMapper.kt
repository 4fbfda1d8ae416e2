/*
 * Converts between the engine's ad analysis results and the adapter-facing verification status and
 * not-verified reasons, in both directions. Several inputs share one output, so a round trip may
 * not return the starting value.
 */
package p.haeg.ads

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

fun AdAnalysisResult.toDirectMediationReason(): DirectMediationAdNotVerifyReason =
    when (this) {
        AdAnalysisResult.UNSUPPORTED_AD_NETWORK -> DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED
        AdAnalysisResult.VERSION_MISMATCH -> DirectMediationAdNotVerifyReason.ADAPTER_VERSION_MISMATCH
        else -> DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
    }

fun AdAnalysisResult?.toVerificationStatus(): VerificationStatus = when (this) {
    // Null and every other result fall to WAIT_FOR_DIAGNOSING.
    AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY -> VerificationStatus.DO_NOT_WAIT
    else -> VerificationStatus.WAIT_FOR_DIAGNOSING
}

fun VerificationStatus.toAnalysisResultFromStatus(): AdAnalysisResult? = when (this) {
    VerificationStatus.DO_NOT_WAIT -> AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY
    // toVerificationStatus turns this null back into WAIT_FOR_DIAGNOSING.
    VerificationStatus.WAIT_FOR_DIAGNOSING -> null
}

fun DirectMediationAdNotVerifyReason.toAnalysisResultFromReason(): AdAnalysisResult =
    when (this) {
        // TIMEOUT shares a result with AD_VALIDATED_ON_DISPLAY, so toDirectMediationReason returns
        // it as AD_VALIDATED_ON_DISPLAY.
        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
        DirectMediationAdNotVerifyReason.TIMEOUT -> AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY

        DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED -> AdAnalysisResult.UNSUPPORTED_AD_NETWORK
        DirectMediationAdNotVerifyReason.ADAPTER_VERSION_MISMATCH -> AdAnalysisResult.VERSION_MISMATCH

    }
