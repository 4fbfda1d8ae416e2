package com.mibefen.sdk.adapter

/** Whether a publisher should wait for the verification of a directly mediated ad. */
enum class VerificationStatus {
    DO_NOT_WAIT,
    WAIT_FOR_DIAGNOSING
}
