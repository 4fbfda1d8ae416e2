package p.haeg.ads

/**
 * Builds the controller of the BidMachine interstitial that BidMachineInterstitialAdapter found. Its
 * ad is read as Moloco's is: the response JSON within the depth of BidMachine's interstitial config,
 * and the creative in it.
 */
class AdLoaderFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        adNetworkParams.metaDataExtractor = MolocoMetaDataExtractor((adNetworkParams.config as? BidMachineAd)?.details)
        return BidMachineInterstitialHandler(adNetworkParams)
    }
}
