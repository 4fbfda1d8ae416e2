/*
 * Callback for initialization that ends in success, or in failure with its reason.
 */
package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.InitializationFailureReason

interface OnMibeFenInitializationCompleteListener {
    fun onSuccess()

    fun onFailure(failureReason: InitializationFailureReason)
}
