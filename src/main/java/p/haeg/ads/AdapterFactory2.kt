/*
 * Chooses an ad network SDK for a mediated ad and builds the controller object that handles that
 * SDK's ad in the requested format. resolveAdapter keeps the SDK already set on the params or asks
 * selectMediatorSdk to pick one. selectMediatorSdk consults integration-error state, the
 * per-ad-unit network map from SdkConfig, ConfigManager and the allow and format checks. The
 * chosen SDK is written back into mediatorExtraData, and then createAdapterForFormat dispatches by
 * format to a builder that switches on that field. Most builders first try a dynamic handler from
 * NativeAdLoader and fall back to a fixed SDK-to-class mapping, and most failures are reported
 * through UanManager.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

internal object AdapterFactory2 {
    /**
     * Returns null when no SDK can be chosen. Otherwise the chosen SDK must be stored on
     * mediatorExtraData before createAdapterForFormat runs, because every per-format builder reads
     * it from there.
     */
    fun resolveAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        val sdk = adNetworkParams.mediatorExtraData.adNetworkSdk
        // NONE means no network is known yet, so one is selected from the mediator, ad unit and
        // format. Any other value is used as it stands, with no allow or support check.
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

        // A null result means selection was rejected, and no adapter is built.
        if (selectedSdk == null || selectedSdk == AdSdk.NONE) return null

        // Writes the selection into the shared params object, so the per-format builders called
        // next see it.
        adNetworkParams.mediatorExtraData.adNetworkSdk = selectedSdk
        return createAdapterForFormat(adNetworkParams)
    }

    /**
     * With no SdkConfig configuration, every SDK and format passes. Otherwise the SDK must be
     * allowed for the session, and isSdkConfiguredForFormat must return false.
     */
    fun isFormatAllowed(sdk: AdSdk, format: AdFormat): Boolean {
        val sdkConfig = SdkConfig.instance.getConfiguration()
        return if (sdkConfig == null) {
            return true
        } else {
            isSdkAllowed(sdk) && !isSdkConfiguredForFormat(sdk, format)
        }
    }

    /**
     * Picks the adapter class and the reflection keys from the runtime type of adObject. NativeAd,
     * and any other object including null, get UnifiedNativeAdapter; these two cases differ only
     * in the JSON key. NativeCustomFormatAd gets CustomFormatNativeAdapter. The object and
     * custom-object keys are the same in all three cases.
     */
    fun createUnifiedNativeAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController {
        val nativeAd = adNetworkParams.adObject
        val data = adNetworkParams.mediatorExtraData
        val sdk = data.adNetworkSdk
        return BundleAdapter(
            adNetworkParams, AdHandlerBundle(
                GamNativeAdJsonExtractor(),
                when (nativeAd) {
                    is NativeAd -> {
                        UnifiedNativeAdapter(
                            sdk,
                            data,
                            AdObjectTypeHolder(
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_JSON,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                            )
                        )
                    }

                    is NativeCustomFormatAd -> {
                        CustomFormatNativeAdapter(
                            sdk,
                            data,
                            AdObjectTypeHolder(
                                AdObjectType.ADMOB_GAM_UNIFIED_CUSTOM_FORMAT_NATIVE_JSON,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                            )
                        )
                    }

                    else -> {
                        UnifiedNativeAdapter(
                            sdk,
                            data,
                            AdObjectTypeHolder(
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_JSON_2,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                                AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                            )
                        )
                    }
                }
            )
        )
    }

    /**
     * When useDynamicAdapter is set, a handler from NativeAdLoader takes precedence. If that
     * handler is null, the method falls through to the fixed per-SDK mapping instead of failing.
     */
    fun createInterstitialAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        if (adNetworkParams.useDynamicAdapter) {
            val adHandler =
                NativeAdLoader.createFormatHandler(AdFormat.INTERSTITIAL, adNetworkParams)
            if (adHandler != null) {
                return AdapterWrapper(adHandler)
            }
        }

        // Some branches wrap the adapter in AdapterWrapper and others return the controller
        // directly. An SDK with no branch yields null, which createAdapterForFormat reports as
        // UNSUPPORTED_ADNETWORK.
        return when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.ADCOLONY -> AdapterWrapper(
                AdColonyInterstitialAdapter(
                    adNetworkParams
                )
            )

            AdSdk.APPLOVIN -> AppLovinInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.ADMOB -> AdMobInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.GAM -> GamInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.CHARTBOOST -> ChartboostInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.FYBER -> AdapterWrapper(
                CachedAdWrapperFactory().create(
                    adNetworkParams
                )
            )

            AdSdk.VUNGLE -> VungleInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.FACEBOOK -> FacebookInterstitialLoader(
                adNetworkParams
            )

            AdSdk.MINTEGRAL -> MintegralInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.PANGLE -> PangleInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.INMOBI -> InMobiInterstitialAdapter(
                adNetworkParams
            )

            // If the factory gives no ad, the elvis return makes the whole method return null
            // instead of wrapping a null.
            AdSdk.PREBID -> AdapterWrapper(
                BidderAdProviderFactory("").createAd(
                    adNetworkParams
                ) ?: return null
            )

            AdSdk.IRONSOURCE -> IronSourceInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.BIGO_ADS -> BigoInterstitialFactory().createAdapter(
                adNetworkParams
            )

            AdSdk.YANDEX -> YandexInterstitialAdapter(
                adNetworkParams
            )

            AdSdk.MYTARGET -> MyTargetInterstitialAdapterFactory().createAdapter(
                adNetworkParams
            )

            AdSdk.BID_MACHINE -> BidMachineInterstitialAdapter(adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> {
                OpenWrapInterstitialController(adNetworkParams)
            }

            AdSdk.UNITY -> UnityInterstitialAdapter(adNetworkParams)
            AdSdk.MOLOCO -> MolocoInterstitialAdapter(adNetworkParams)
            else -> {
                return null
            }
        }
    }

    /**
     * Uses the same order as the other formats: first a dynamic handler bundle wrapped in
     * BundleAdapter, then the fixed SDK mapping.
     */
    fun createNativeAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        if (adNetworkParams.useDynamicAdapter) {
            val adHandler = getNativeAdHelper(adNetworkParams)
            if (adHandler != null) {
                return BundleAdapter(adNetworkParams, adHandler)
            }
        }

        // adObject may be null. The AppLovin branch then builds no wrapper, while Mintegral passes
        // the value on as it is.
        val anyOrNull = adNetworkParams.adObject
        val data = adNetworkParams.mediatorExtraData

        return when (data.adNetworkSdk) {
            // ADMOB and GAM both go through createUnifiedNativeAdapter, which makes its choice by
            // the ad object's type.
            AdSdk.ADMOB -> createUnifiedNativeAdapter(adNetworkParams)
            AdSdk.GAM -> createUnifiedNativeAdapter(adNetworkParams)
            AdSdk.APPLOVIN -> BundleAdapter(
                adNetworkParams, AdHandlerBundle(
                    AppLovinNativeDataSource(),
                    if (anyOrNull != null) NativeAdWrapper(anyOrNull, data) else null
                )
            )

            AdSdk.VUNGLE -> VungleNativeAdapter(
                adNetworkParams
            )

            AdSdk.FACEBOOK -> BundleAdapter(
                adNetworkParams, AdHandlerBundle(
                    FacebookNativeSource(),
                    FacebookNativeExtras(data)
                )
            )

            AdSdk.MINTEGRAL -> BundleAdapter(
                adNetworkParams, AdHandlerBundle(
                    MintegralNativeSource(),
                    MintegralNativeExtras(anyOrNull, data)
                )
            )

            AdSdk.INMOBI -> InMobiNativeAdapter2(
                adNetworkParams
            )

            AdSdk.PANGLE -> PangleNativeAdNetwork(
                adNetworkParams
            )

            AdSdk.BIGO_ADS -> BigoNativeAdapter(
                adNetworkParams
            )

            AdSdk.MYTARGET -> MyTargetNativeAdapter(
                adNetworkParams
            )

            AdSdk.BID_MACHINE -> BidMachineBannerAdapter(adNetworkParams)
            else -> {
                null
            }
        }
    }

    /**
     * Asks NativeAdLoader for a native handler bundle built from the mediator data, ad object,
     * in-app bidding flag and ad unit, always with the NATIVE_AD JSON type. Null means no dynamic
     * bundle exists, and createNativeAdapter then uses its fixed mapping.
     */
    fun getNativeAdHelper(adNetworkParams: AdNetworkParams): AdHandlerBundle? {
        val handler = NativeAdLoader.createNativeBundle(
            adNetworkParams.mediatorExtraData,
            adNetworkParams.adObject,
            adNetworkParams.inAppBidding,
            adNetworkParams.adUnitId,
            AdJsonType.NATIVE_AD
        )
        return handler
    }

    /**
     * Tries the dynamic REWARDED handler first when enabled, then a per-SDK class. ADMOB and GAM
     * share RewardedAdResolver.
     */
    fun createRewardedAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        if (adNetworkParams.useDynamicAdapter) {
            val adHandler = NativeAdLoader.createFormatHandler(AdFormat.REWARDED, adNetworkParams)
            if (adHandler != null) {
                return AdapterWrapper(adHandler)
            }
        }
        when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.ADCOLONY -> return AdapterWrapper(AdColonyRewardedAdapter(adNetworkParams))
            AdSdk.ADMOB -> return RewardedAdResolver(
                adNetworkParams
            )

            AdSdk.APPLOVIN -> return AppLovinRewardedAdapter(adNetworkParams)
            AdSdk.FACEBOOK -> return FacebookRewardedAdapter(
                adNetworkParams
            )

            AdSdk.FYBER -> return AdapterWrapper(FyberRewardedFactory().create(adNetworkParams))
            AdSdk.IRONSOURCE -> return AdObjectResolver(
                adNetworkParams
            )

            AdSdk.GAM -> return RewardedAdResolver(adNetworkParams)

            AdSdk.CHARTBOOST -> return ChartboostRewardedAdapter(
                adNetworkParams
            )

            AdSdk.PREBID -> return AdapterWrapper(PrebidRewardedFactory(adNetworkParams))
            AdSdk.VUNGLE -> return VungleRewardedAdapter(adNetworkParams)
            AdSdk.MINTEGRAL -> return RewardedAdLoader(adNetworkParams)
            AdSdk.INMOBI -> return InMobiAdapter(adNetworkParams)
            AdSdk.PANGLE -> return PangleRewardedAdapter(adNetworkParams)
            AdSdk.BIGO_ADS -> return BigoRewardedAdapter(adNetworkParams)
            AdSdk.YANDEX -> return YandexRewardedAdNetwork(adNetworkParams)
            AdSdk.MYTARGET -> return MyTargetRewardedAdapter(adNetworkParams)
            AdSdk.BID_MACHINE -> return BidMachineRewardedAdapter(adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> return RewardedPubMaticAdapter(adNetworkParams)
            // apply sets metaDataExtractor on the shared params object itself before the
            // controller is built, so any other holder of these params sees the change.
            AdSdk.UNITY -> return UnityRewardedAdNetwork(adNetworkParams.apply { metaDataExtractor = UnityRewardedAd(mediatorExtraData.mediatorSdk) })
            AdSdk.MOLOCO -> return MolocoRewardedAdapter(adNetworkParams)
            else -> {
                return null
            }
        }
    }

    /**
     * Only GAM and ADMOB are handled, both through the same wrapped InterstitialAdapter. Unlike
     * the other formats, this one has no dynamic-handler step.
     */
    fun createRewardedInterstitialAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.GAM -> return AdapterWrapper(InterstitialAdapter(adNetworkParams))
            AdSdk.ADMOB -> return AdapterWrapper(InterstitialAdapter(adNetworkParams))
            else -> {
                return null
            }
        }
    }

    /**
     * Rejects unsupported formats with an UNSUPPORTED_ADFORMAT report, then dispatches to the
     * builder for the format. Any exception thrown along the way is logged and becomes null, with
     * no UAN report.
     */
    fun createAdapterForFormat(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        try {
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
                    // A format that passes isSupported but has no branch here returns null at once
                    // and skips the UNSUPPORTED_ADNETWORK report below.
                    return null
                }
            }
            // A null adapter for a supported format means the chosen SDK has no class for it. The
            // report carries the format, mediator and network ids.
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

    /**
     * The session's allowed-SDK list and the decision are both supplied by other classes; this
     * method only connects them.
     */
    fun isSdkAllowed(sdk: AdSdk): Boolean {
        val allowedSdks = SdkConfig.instance.getAllowedSdks()
        return ClassUtils.isSdkAllowedForSession(allowedSdks, sdk)
    }

    /**
     * Tries the dynamic BANNER handler first when enabled, then falls back to a per-SDK class. GAM
     * and ADMOB share AdMobBannerNativeAdapter.
     */
    fun createBannerAdapter(adNetworkParams: AdNetworkParams): BaseAdNetworkController? {
        if (adNetworkParams.useDynamicAdapter) {
            val adHandler = NativeAdLoader.createFormatHandler(AdFormat.BANNER, adNetworkParams)
            if (adHandler != null) {
                return AdapterWrapper(adHandler)
            }
        }
        when (adNetworkParams.mediatorExtraData.adNetworkSdk) {
            AdSdk.APPLOVIN -> return AppLovinBannerAdapter(
                adNetworkParams
            )

            AdSdk.GAM -> return AdMobBannerNativeAdapter(adNetworkParams)
            AdSdk.ADMOB -> return AdMobBannerNativeAdapter(
                adNetworkParams
            )

            AdSdk.ADCOLONY -> return AdapterWrapper(AdColonyBannerAdapter(adNetworkParams))
            AdSdk.INMOBI -> return InMobiNativeAdapter(adNetworkParams)
            // If the factory yields nothing, the elvis return makes the method return null instead
            // of wrapping a null.
            AdSdk.PREBID -> return AdapterWrapper(BidderAdapterFactory("").createAd(adNetworkParams) ?: return null)
            AdSdk.FYBER -> return FyberBannerAdapter(adNetworkParams)
            AdSdk.VUNGLE -> return VungleBannerAdapter(adNetworkParams)
            AdSdk.MESON -> return AdapterWrapper(MesonBannerAdapter(adNetworkParams))
            AdSdk.MINTEGRAL -> return MaxInterstitialAdapter(adNetworkParams)
            AdSdk.AMAZON -> return AmazonAdapter(adNetworkParams)
            AdSdk.CHARTBOOST -> return ChartboostBannerAdapter(adNetworkParams)
            AdSdk.FACEBOOK -> return FacebookAdProvider(adNetworkParams)
            AdSdk.PANGLE -> return PangleBannerAdapter(adNetworkParams)
            AdSdk.IRONSOURCE -> return MaxRewardedLoader(adNetworkParams)
            AdSdk.BIGO_ADS -> return BigoBannerAdapter(adNetworkParams)
            AdSdk.YANDEX -> return YandexAdapterFactory().createAdapter(adNetworkParams)
            AdSdk.MYTARGET -> return MyTargetBannerLoader(adNetworkParams)
            AdSdk.BID_MACHINE -> return BidMachineBannerAdapter(adNetworkParams)
            AdSdk.OPEN_WRAP_DFP -> {
                return AdNetworkParamsHolder(adNetworkParams)
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Steps run in this order. An integration error aborts at once with a report.
     * onlyUseBidMachine skips lookup and uses the mediator itself. Otherwise the per-ad-unit map
     * is checked first and ConfigManager second. The result must also pass isAdNetworkSupported,
     * or null is returned, so this method never returns NONE.
     */
    fun selectMediatorSdk(
        mediator: AdSdk,
        adNetworkName: String?,
        onlyUseBidMachine: Boolean,
        adUnitId: String?,
        adFormat: AdFormat
    ): AdSdk? {
        if (SdkConfig.instance.hasIntegrationError()) {
            UanManager.reportFailure(
                UANFailureReason.INTEGRATION_ERROR,

                UANFailureReason.INTEGRATION_ERROR.getDescription(), adFormat.id, mediator.id)
            return null
        }

        // This branch skips the isFormatAllowed check and any UAN report. The mediator still has
        // to pass isAdNetworkSupported below.
        val selectedNetwork: AdSdk = if (onlyUseBidMachine) {
            mediator
        } else {
            // ConfigManager is consulted only when no entry in the ad-unit map lists this ad unit
            // for this format.
            val configuredNetwork = findConfiguredSdk(mediator, adUnitId, adFormat) ?: ConfigManager
                .getInstance().resolveAdNetwork(
                    mediator, adUnitId, adFormat
                )
            if (configuredNetwork != null && configuredNetwork != AdSdk.NONE) {
                // A network that is resolved but not allowed for this format is reported as
                // PUBLISHER_ADNETWORK_IGNORE and becomes NONE.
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
                // Neither source produced a network, so the ad unit is reported as
                // UNSUPPORTED_ADAPTER.
                UanManager.reportFailure(
                    UANFailureReason.UNSUPPORTED_ADAPTER,
                    UANFailureReason.UNSUPPORTED_ADAPTER.getDescription(adUnitId),
                    adFormat.id,
                    mediator.id
                )
                AdSdk.NONE
            }
        }

        // A NONE value short-circuits, so ConfigManager is not asked about it.
        val isSupportedByMediator = selectedNetwork != AdSdk.NONE &&
            ConfigManager.getInstance().isAdNetworkSupported(selectedNetwork, adFormat)
        return if (isSupportedByMediator) selectedNetwork else null
    }

    /**
     * Returns the first SDK in the ad-unit map whose list for adFormat contains adUnitId, or null
     * if the map is missing or nothing matches. Example: the map is {GAM: {BANNER: ["u1"]}}, the
     * mediator is ADMOB, the ad unit is "u1" and the format is BANNER. The GAM entry matches, and
     * since both are Google SDKs the mediator ADMOB is returned. When several entries match, the
     * map's iteration order decides which one wins.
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

    /**
     * Returns false when the configuration or the ad-unit map is absent. Otherwise it returns true
     * only if a kept entry's format map contains adFormat. The final == true turns a null chain
     * into false.
     */
    fun isSdkConfiguredForFormat(sdk: AdSdk, adFormat: AdFormat): Boolean {
        return SdkConfig.instance.getConfiguration()?.let { config ->
            // The whole map entry, not its key, is compared with the SDK.
            SdkConfig.instance.getAdUnitNetworks()?.entries?.filter { it.equals(sdk) }
                ?.map { (_, value) -> value }
                ?.takeIf { it.isNotEmpty() }
                ?.any { it.containsKey(adFormat) }
                ?: false
        } == true
    }
}
