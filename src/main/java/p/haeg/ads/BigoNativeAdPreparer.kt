package p.haeg.ads

/**
 * Prepares the params of a Bigo native ad that MAX mediated: the search for the Bigo ad starts
 * again from the mediator's own ad, whatever an earlier resolution left in the params.
 */
object BigoNativeAdPreparer {
    fun prepare(adNetworkParams: AdNetworkParams) {
        adNetworkParams.mediatorExtraData.adObject?.let { adNetworkParams.adObject = it }
    }
}
