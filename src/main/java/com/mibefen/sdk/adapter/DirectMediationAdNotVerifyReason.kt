package com.mibefen.sdk.adapter

/** Why a directly mediated ad is not verified when it loads. */
enum class DirectMediationAdNotVerifyReason {
    AD_VALIDATED_ON_DISPLAY,
    AD_NETWORK_NOT_SUPPORTED,
    ADAPTER_VERSION_MISMATCH,
    TIMEOUT
}
