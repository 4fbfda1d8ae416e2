package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason

/**
 * Maps mediation parameters to a per-network, per-format controller; every factory returns null
 * when the network has no adapter for that format.
 */
internal object AdapterFactory2 {
    fun resolveAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        val sdk = adNetworkParams.mediatorExtraData.adNetworkSdk
        // NONE means the mediator did not name a network, so one is resolved from configuration;
        // any other value is used as given.
        val selectedSdk = if (sdk == AdSdk.NONE) {
            val mediatorHandlerData = adNetworkParams.mediatorExtraData
            selectMediatorSdk(
                mediatorHandlerData.mediatorSdk,
                mediatorHandlerData.adNetworkName,
                mediatorHandlerData.onlyUseBidMachine,
                adNetworkParams.adUnitId,
                mediatorHandlerData.adFormat
            )
        } else {
            adNetworkParams.mediatorExtraData.adNetworkSdk
        }

        // selectMediatorSdk yields null for integration errors and unservable networks; NONE is
        // checked as well so no adapter is ever built for it.
        if (selectedSdk == null || selectedSdk == AdSdk.NONE) return null

        // Writes the resolved SDK back into the caller's shared extra data, because
        // createAdapterForFormat and every per-format factory read adNetworkSdk from there rather
        // than taking it as an argument.
        adNetworkParams.mediatorExtraData.adNetworkSdk = selectedSdk
        return createAdapterForFormat(adNetworkParams)
    }

    fun isFormatAllowed(sdk: AdSdk, format: AdFormat): Boolean {
        val sdkConfig = SdkConfig.instance.getConfiguration()
        // With no configuration loaded, every SDK and format is allowed.
        return if (sdkConfig == null) {
            return true
        } else {
            // Otherwise the SDK must be allowed for the session and isSdkConfiguredForFormat must
            // report false.
            isSdkAllowed(sdk) && !isSdkConfiguredForFormat(sdk, format)
        }
    }

    fun createInterstitialAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        // Networks not listed have no interstitial adapter; the null makes createAdapterForFormat
        // report UNSUPPORTED_ADNETWORK. (AdColony, AppLovin, Chartboost, Fyber, InMobi,
        // Yandex: no file holds their interstitial controller yet.)
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.ADMOB -> AdMobInterstitialAdapter(adNetworkParams)
            AdSdk.GAM -> InterstitialAdapter2(adNetworkParams)
            AdSdk.VUNGLE -> AdapterWrapper({ VungleInterstitialJsonAdNetwork(it) }, adNetworkParams)
            AdSdk.FACEBOOK -> FacebookInterstitialLoader(adNetworkParams)
            AdSdk.MINTEGRAL -> MintegralInterstitialAdapter(adNetworkParams)
            AdSdk.PANGLE -> PangleInterstitialAdapter(adNetworkParams)
            AdSdk.PREBID -> AdapterWrapper(BidderAdProviderFactory(""), adNetworkParams)
            AdSdk.IRONSOURCE -> IronSourceInterstitialAdapter(adNetworkParams)
            AdSdk.BIGO_ADS -> AdapterWrapper({ BigoInterstitialFactory().createAdapter(it) }, adNetworkParams)
            AdSdk.MYTARGET -> AdapterWrapper({ AdapterFactory4().createAdapter(it) }, adNetworkParams)
            AdSdk.BID_MACHINE -> BidMachineInterstitialAdapter(adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> AdapterWrapper({ OpenWrapInterstitialController(it) }, adNetworkParams)
            AdSdk.UNITY -> AdapterWrapper({ UnityInterstitialAdapter(it) }, adNetworkParams)
            AdSdk.MOLOCO -> MolocoInterstitialAdapter(adNetworkParams)
            else -> null
        }
    }

    fun createNativeAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        // (AdMob, GAM, AppLovin, Vungle, Meta, Mintegral, myTarget, BidMachine: no file holds their
        // native adapter yet.)
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.INMOBI -> InMobiNativeAdapter2(adNetworkParams)
            AdSdk.PANGLE -> PangleNativeAdNetwork(adNetworkParams)
            AdSdk.BIGO_ADS -> BigoNativeAdapter(adNetworkParams)
            else -> null
        }
    }

    fun createRewardedAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        // (AdColony, AppLovin, Meta, Chartboost, Prebid, Vungle, Pangle, Bigo: no
        // file in the build holds their rewarded controller yet.)
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> RewardedAdResolver(adNetworkParams)
            AdSdk.IRONSOURCE -> AdObjectResolver(adNetworkParams)
            AdSdk.MINTEGRAL -> RewardedAdLoader(adNetworkParams)
            AdSdk.INMOBI -> InMobiAdapter(adNetworkParams)
            AdSdk.YANDEX -> YandexRewardedAdNetwork(adNetworkParams)
            AdSdk.MYTARGET -> MyTargetRewardedAdapter(adNetworkParams)
            AdSdk.BID_MACHINE -> AdapterWrapper({ BidMachineRewardedAdapter(it) }, adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> AdapterWrapper({ RewardedPubMaticAdapter(it) }, adNetworkParams)
            AdSdk.UNITY -> {
                adNetworkParams.metaDataExtractor = UnityRewardedAd(adNetworkParams.mediatorExtraData.mediatorSdk)
                AdapterWrapper({ UnityRewardedAdNetwork(it) }, adNetworkParams)
            }
            AdSdk.MOLOCO -> MolocoRewardedAdapter(adNetworkParams)
            AdSdk.FYBER -> AdapterWrapper({ FyberRewardedFactory().create(it) }, adNetworkParams)
            else -> null
        }
    }

    fun createRewardedInterstitialAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        // GAM's and AdMob's: the ad's network controller reads the creative from the ad.
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> AdapterWrapper({ InterstitialAdapter(it) }, adNetworkParams)
            else -> null
        }
    }

    /**
     * Single entry point: format gate, dispatch, failure report. Any exception from a factory is
     * logged and turned into null, so callers never see it.
     */
    fun createAdapterForFormat(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        try {
            // An unsupported format is reported as UNSUPPORTED_ADFORMAT before dispatch,
            // separately from a supported format that lacks an adapter for the network.
            if (!AdFormat.isSupported(adNetworkParams.mediatorExtraData.adFormat)) {
                UanManager.reportFailure(
                    UANFailureReason.UNSUPPORTED_ADFORMAT,
                    UANFailureReason.UNSUPPORTED_ADFORMAT.getDescription(adNetworkParams.mediatorExtraData.adFormat.toString()),
                    mediatorSdkId = adNetworkParams.mediatorExtraData.mediatorSdk.id,
                    adSdkId = adNetworkParams.mediatorExtraData.adNetworkSdk.id
                )
                return null
            }
            val adapter = when (adNetworkParams.mediatorExtraData.adFormat) {
                AdFormat.BANNER -> {
                    createBannerAdapter(adNetworkParams)
                }

                AdFormat.INTERSTITIAL -> {
                    createInterstitialAdapter(adNetworkParams)
                }

                AdFormat.REWARDED -> {
                    createRewardedAdapter(adNetworkParams)
                }

                AdFormat.REWARDED_INTERSTITIAL -> {
                    createRewardedInterstitialAdapter(adNetworkParams)
                }

                AdFormat.NATIVE -> {
                    createNativeAdapter(adNetworkParams)
                }

                else -> {
                    // A format that passes isSupported but has no branch here returns null without
                    // a failure report.
                    return null
                }
            }
            // Null from a factory means this network has no adapter for this format; reported with
            // format, mediator and network ids.
            if (adapter == null) {
                val adNetwork = adNetworkParams.mediatorExtraData.adNetworkSdk
                UanManager.reportFailure(
                    UANFailureReason.UNSUPPORTED_ADNETWORK,
                    UANFailureReason.UNSUPPORTED_ADNETWORK.getDescription(adNetwork.displayName),
                    adNetworkParams.mediatorExtraData.adFormat.id,
                    adNetworkParams.mediatorExtraData.mediatorSdk.id,
                    adNetwork.id
                )
            }
            return adapter
        } catch (e: Exception) {
            Logger2.log(e)
        }
        return null
    }

    fun isSdkAllowed(sdk: AdSdk): Boolean {
        // A missing configuration passes a null list on to ClassUtils as is.
        val allowedSdks = SdkConfig.instance.getAllowedSdks()
        return ClassUtils.isSdkAllowedForSession(allowedSdks, sdk)
    }

    fun createBannerAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        // (AdColony, Fyber, Vungle, Meson, Chartboost, BidMachine: no file in
        // the build holds their banner controller yet.)
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.APPLOVIN -> AppLovinBannerAdapter(adNetworkParams)
            AdSdk.GAM, AdSdk.ADMOB -> AdMobBannerNativeAdapter(adNetworkParams)
            AdSdk.PREBID -> AdapterWrapper(BidderAdapterFactory(""), adNetworkParams)
            AdSdk.AMAZON -> AmazonAdapter(adNetworkParams)
            AdSdk.FACEBOOK -> FacebookAdProvider(adNetworkParams)
            AdSdk.PANGLE -> AdapterWrapper({ PangleBannerAdapter(it) }, adNetworkParams)
            AdSdk.MINTEGRAL -> MaxInterstitialAdapter(adNetworkParams)
            AdSdk.IRONSOURCE -> MaxRewardedLoader(adNetworkParams)
            AdSdk.BIGO_ADS -> AdapterWrapper({ BigoBannerAdapter(it) }, adNetworkParams)
            AdSdk.YANDEX -> AdapterWrapper({ YandexAdapterFactory().createAdapter(it) }, adNetworkParams)
            AdSdk.MYTARGET -> AdapterWrapper({ MyTargetBannerLoader(it) }, adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> AdNetworkParamsHolder(adNetworkParams)
            AdSdk.INMOBI -> InMobiNativeAdapter(adNetworkParams)
            else -> null
        }
    }

    /**
     * Returns the network to serve or null; NONE is never returned, because the final check turns
     * it into null.
     */
    fun selectMediatorSdk(
        mediator: AdSdk,
        adNetworkName: String?,
        onlyUseBidMachine: Boolean,
        adUnitId: String?,
        adFormat: AdFormat
    ): AdSdk? {
        // An integration error blocks selection for every network and is reported with the format
        // and mediator ids.
        if (SdkConfig.instance.hasIntegrationError()) {
            UanManager.reportFailure(
                UANFailureReason.INTEGRATION_ERROR,

                UANFailureReason.INTEGRATION_ERROR.getDescription(), adFormat.id, mediator.id)
            return null
        }

        // onlyUseBidMachine uses the mediator itself and skips both the configuration lookup and
        // the publisher check; isAdNetworkSupported still applies.
        val selectedNetwork: AdSdk = if (onlyUseBidMachine) {
            mediator
        } else {
            // The configuration's ad-unit map wins; ConfigManager resolves the network only when
            // that map has no match.
            val configuredNetwork = findConfiguredSdk(mediator, adUnitId, adFormat) ?: ConfigManager
                .getInstance().resolveAdNetwork(
                    mediator, adUnitId, adFormat
                )
            if (configuredNetwork != null && configuredNetwork != AdSdk.NONE) {
                // A network the publisher rules reject is reported as PUBLISHER_ADNETWORK_IGNORE
                // and mapped to NONE, so the call yields null.
                if (!isFormatAllowed(configuredNetwork, adFormat)) {
                    UanManager.reportFailure(
                        UANFailureReason.PUBLISHER_ADNETWORK_IGNORE,
                        UANFailureReason.PUBLISHER_ADNETWORK_IGNORE.getDescription(configuredNetwork.displayName),
                        adFormat.id,
                        mediator.id,
                        configuredNetwork.id
                    )
                    AdSdk.NONE
                } else {
                    configuredNetwork
                }
            } else {
                // No network found for the ad unit; the description carries adUnitId.
                UanManager.reportFailure(
                    UANFailureReason.UNSUPPORTED_ADAPTER,
                    UANFailureReason.UNSUPPORTED_ADAPTER.getDescription(adUnitId),
                    adFormat.id,
                    mediator.id
                )
                AdSdk.NONE
            }
        }

        // Final gate: the chosen network must be supported for this format.
        val isSupportedByMediator = selectedNetwork != AdSdk.NONE &&
            ConfigManager.getInstance().isAdNetworkSupported(selectedNetwork, adFormat)
        return if (isSupportedByMediator) selectedNetwork else null
    }

    /**
     * Finds the network whose per-format unit list holds adUnitId, e.g. {X: {BANNER: ["u1"]}} with
     * "u1" and BANNER gives X. If several match, the first in the map's iteration order wins.
     */
    fun findConfiguredSdk(
        mediator: AdSdk, adUnitId: String?, adFormat: AdFormat
    ): AdSdk? {
        return SdkConfig.instance.getAdUnitNetworks()?.entries
            ?.filter { adFormat in it.value }
            ?.filter { adUnitId in (it.value[adFormat] ?: emptyList()) }
            ?.firstOrNull()
            ?.let { entry ->
                if (isGoogleSdk(mediator) && isGoogleSdk(entry.key)) mediator else entry.key
            }
    }

    fun isGoogleSdk(sdk: AdSdk): Boolean {
        return sdk == AdSdk.ADMOB || sdk == AdSdk.GAM
    }

    fun isSdkConfiguredForFormat(sdk: AdSdk, adFormat: AdFormat): Boolean {
        // True only with a loaded configuration and a matched entry whose map has adFormat as a
        // key; no match gives false.
        return SdkConfig.instance.getAdUnitNetworks()?.let { units ->
            // The whole map entry, not its key, is compared with the SDK.
            units.entries?.filter { it.equals(sdk) }
                ?.map { (_, value) -> value }
                ?.takeIf { it.isNotEmpty() }
                ?.any { it.containsKey(adFormat) }
                ?: false
        } == true
    }
}
