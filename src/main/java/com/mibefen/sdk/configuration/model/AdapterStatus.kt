package com.mibefen.sdk.configuration.model

/** How the installed SDK of an ad network stands against the version the engine's config names. */
enum class AdapterStatus {
    SUPPORTED,
    VERSION_MISMATCH,
    NOT_FOUND
}
