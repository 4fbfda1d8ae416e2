package com.mibefen.sdk.engine.adnetworks.inappbidding

import com.mibefen.sdk.engine.adformat.AdFormat

/** Hands the engine the publisher's in-app bidding objects for an ad format and unit. */
interface InAppBidding {
    fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String?): Any?

    fun getAmazonObject(adFormat: AdFormat, mediationAdUnitId: String?): Any?

    fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String?): Any?
}
