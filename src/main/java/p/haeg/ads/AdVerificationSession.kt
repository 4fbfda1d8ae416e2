/*
 * Checks one ad against block rules and turns the matches into an AdResult. runVerification first
 * builds a JSON of data mapped from the ad object, creates and starts an
 * AdVerificationEventTracker, and hands it that data. It then matches rules against both the
 * enrichment data and that JSON, reports verified or blocked, and merges the per-run result into
 * the public adResult. cleanup runs after every run, success or failure, and nulls the handler,
 * tracker, params, rules, listener and reporter, so later calls to the other public methods reach
 * nothing.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import org.json.JSONException
import org.json.JSONObject

class AdVerificationSession<T>(
    private var adnetwork: AdHandlerBundle?,
    private var adnetworkParams: AdNetworkParams?,
    private var dataEnricher: DataEnricher?,
    private val eventBus: EventBus,
    private var listener: AHListener?,
    private var reporter: AdEventCallback?
) {
    /**
     * Handler taken from the bundle; it supplies the creative id, metadata extractor, ad SDK, ad
     * unit id and container view used below.
     */
    private var adRequest: AdEvents?
    private var adObject: T?
    private var adUnitSession: AdVerificationEventTracker<T>? = null
    /**
     * Reset to UNKNOWN at the start of each run and filled only by merge in processExtractedData.
     */
    var adResult: AdResult
        private set

    init {
        adResult = AdResult(AdStateResult.UNKNOWN)
        adRequest = adnetwork?.handler
        @Suppress("UNCHECKED_CAST")
        adObject = adnetworkParams?.mediatorExtraData?.adObject as T?
    }

    /**
     * Any exception from preparing or processing is logged and gives a fresh UNKNOWN result, and
     * cleanup still runs afterwards. The value returned is the per-run result, while the field
     * keeps what was merged into it.
     */
    fun runVerification(): AdResult? {
        adResult = AdResult(AdStateResult.UNKNOWN)
        val adResult = try {
            processExtractedData(prepareExtractedData())
        } catch (e: Exception) {
            Logger2.log(e)

            AdResult(AdStateResult.UNKNOWN)
        }
        cleanup()
        return adResult
    }

    /** The ad's format is the network's own, NATIVE when the params don't tell. */
    private fun createAdInfo(): AdInfo2 {
        val extra = adnetworkParams?.mediatorExtraData
        return AdInfo2(extra?.mediatorSdk, extra?.adNetworkSdk).apply {
            setAdFormat(adFormat())
            creativeId = adRequest?.getCreativeId()
        }
    }

    private fun adFormat(): AdFormat = adnetworkParams?.mediatorExtraData?.adFormat ?: AdFormat.NATIVE

    /**
     * A missing ad unit id is reported as an empty string, and nothing is sent once cleanup has
     * cleared the reporter.
     */
    fun reportVerified() {
        reporter?.reportVerified(
            adObject,
            adFormat(),
            adRequest?.getAdSdk(),
            adnetworkParams?.adUnitId ?: "",
            listener
        )
    }

    fun resetVerification() {
        adUnitSession?.reset()
    }

    fun stopTracking() {
        adRequest?.stop()
        adUnitSession?.stop()
    }

    /**
     * Created per session and set to null by cleanup, after which no rule can match.
     */
    private var blockRules: BlockRuleMatcher? = BlockRuleMatcher()

    /**
     * The order matters: the creative id is filled in before the tracker sees the data, and the
     * tracker is started before onDataExtracted. Without a handler, the tracker is still built and
     * given the data but is never started.
     */
    private fun prepareExtractedData(): JSONObject {
        val mediationDataJsonObject = adObject?.let { obj ->
            adnetwork?.mapper?.toJsonFromData(
                obj,
                adRequest?.getMetaDataExtractor()
            )
        } ?: JSONObject()
        // A wrapper that reads the creative id itself, not through an extractor, tells it here.
        if (!mediationDataJsonObject.has(MediationAdFactory.CREATIVE_ID)) {
            // A null creative id leaves the key absent.
            adRequest?.getCreativeId()?.let { mediationDataJsonObject.put(MediationAdFactory.CREATIVE_ID, it) }
        }

        val adInfo = createAdInfo()
        // isUserDefinedAppsDefined falls back to false when there is no reporter.
        adUnitSession =
            AdVerificationEventTracker(
                adInfo = adInfo,
                analyticsEventsProcessor = adRequest,
                dataEnricher = dataEnricher,
                adFormatType = adFormat(),
                adObject = adObject,
                eventBus = eventBus,
                isUserDefinedAppsDefined = reporter?.isUserDefinedAppsDefined() ?: false,
                launchedFromEnrichmentFile = false,
                playerContainerView = adRequest?.getAdContainer()
            )

        adUnitSession?.let { sdkSession ->
            adRequest?.let {
                sdkSession.start(
                    adnetworkParams?.adUnitId ?: "",
                    it,
                    it.getAdJsonType(),
                    dataEnricher
                )
                // The content type is passed to the tracker only when the ad has an extractor.
                it.getMetaDataExtractor()?.getAdType()?.let { type -> sdkSession.setContentType(type) }
            }
        }
        adObject?.let { adObj ->
            adUnitSession?.onDataExtracted(adObj, mediationDataJsonObject)
        }

        return mediationDataJsonObject
    }

    /**
     * Releases the tracker, handler, params and result resources before dropping the references.
     */
    fun cleanup() {
        listener = null
        reporter = null
        adUnitSession?.release()
        adUnitSession = null
        adRequest?.release()
        adRequest = null
        adObject = null
        blockRules = null
        dataEnricher = null
        adnetwork = null
        adnetworkParams?.release()
        adnetworkParams = null
        adResult.releaseResources()
    }

    /**
     * Null input, malformed data or a null blockRules all give an empty set rather than an
     * error.
     */
    private fun extractMatches(jsonObject: JSONObject?): Set<BlockRuleMatch> {
        if (jsonObject == null) return emptySet()
        return try {
            blockRules?.match(jsonObject)
        } catch (_: JSONException) {
            null
        }.orEmpty()
    }

    /**
     * Enrichment matches come first and mediation matches are appended, so the set keeps that
     * order. A JSONException from the first match call is not caught here and ends in
     * runVerification's catch.
     */
    private fun processExtractedData(mediationDataJsonObject: JSONObject): AdResult {
        val adResult = AdResult(AdStateResult.UNKNOWN)

        val fileJson = adnetworkParams?.enrichmentData
        val jsonObject = fileJson?.let {
            adnetwork?.mapper?.toJson(it)
        }

        // The set returned by match is mutated in place, and an empty LinkedHashSet is used when
        // there are no rules or no enrichment JSON.
        val mergedEnrichmentProperties: MutableSet<BlockRuleMatch> = blockRules?.match(jsonObject) ?: LinkedHashSet()
        val itemsToApply = mergedEnrichmentProperties.apply {
            this += extractMatches(mediationDataJsonObject)
        }

        // With no match at all, the ad is marked VERIFIED and reported as verified.
        if (itemsToApply.isEmpty()) {
            adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED)
            this@AdVerificationSession.adResult.merge(adResult)
            reportVerified()
        } else {
            // The first non-empty app and domain names win, in iteration order, across both
            // actions. For example, a REPORT_AND_SEND match with app "a" followed by a
            // BLOCK_AND_SEND match with app "b" leaves "a".
            var userDefinedAppName: String? = null
            var userDefinedDomainName: String? = null

            val blockedParams = mutableSetOf<AdBlockReason>()
            val reportingParams = mutableSetOf<AdBlockReason>()

            itemsToApply.forEach { item ->
                val processedItem = item

                // Every match updates the state and adds its reason, whatever its action.
                adResult.changeAdStateIfNeeded(processedItem.adState)
                adResult.blockReasons.add(processedItem.blockReason)

                // Actions other than these two only affect the state and the reasons.
                when (processedItem.action) {
                    BannerEventListener.BLOCK_AND_SEND -> {
                        processedItem.blockReason
                            ?.let { blockedParams.add(it) }
                        if (userDefinedAppName.isNullOrEmpty()) {
                            userDefinedAppName = processedItem.appName
                        }

                        if (userDefinedDomainName.isNullOrEmpty()) {
                            userDefinedDomainName = processedItem.domainName
                        }

                        notifyMatch(mediationDataJsonObject, processedItem, true)
                    }

                    BannerEventListener.REPORT_AND_SEND -> {
                        processedItem.blockReason
                            ?.let { reportingParams.add(it) }
                        if (userDefinedAppName.isNullOrEmpty()) {
                            userDefinedAppName = processedItem.appName
                        }

                        if (userDefinedDomainName.isNullOrEmpty()) {
                            userDefinedDomainName = processedItem.domainName
                        }
                        notifyMatch(mediationDataJsonObject, processedItem, false)
                    }
                }
            }

            // When only report-type matches exist, the ad still counts as verified. ON_AD_BLOCKED
            // is posted only when at least one block reason was collected.
            if (blockedParams.isEmpty()) {
                reportVerified()
            } else {
                eventBus.post(AdEventType.ON_AD_BLOCKED, blockedParams.toTypedArray())
            }

            // Called in every non-empty case, even when both reason sets are empty.
            reportBlocked(
                blockedParams,
                reportingParams,
                userDefinedAppName,
                userDefinedDomainName
            )

            adResult.userDefineApp = userDefinedAppName
            adResult.userDefineDomain = userDefinedDomainName

            this@AdVerificationSession.adResult.merge(adResult)
        }
        return adResult
    }

    private fun reportBlocked(
        mutableBlockedParams: Set<AdBlockReason>,
        mutableReportingParams: Set<AdBlockReason>,
        userDefinedAppName: String?,
        userDefinedDomainName: String?
    ) {
        adRequest?.let { analyticsEventsProcessor ->
            reporter?.reportBlocked(
                adObject,
                adFormat(),
                analyticsEventsProcessor.getAdSdk(),
                analyticsEventsProcessor.getCreativeId(),
                analyticsEventsProcessor.getAdUnitId(),
                listener,
                mutableBlockedParams,
                mutableReportingParams,
                userDefinedAppName,
                userDefinedDomainName
            )
        }
    }

    /**
     * Nothing is sent to the tracker once the ad object or tracker is gone.
     */
    private fun notifyMatch(
        mediationDataJsonObject: JSONObject,
        processedItem: BlockRuleMatch,
        isSendEnabled: Boolean
    ) {
        adObject?.let {
            adUnitSession?.onRuleMatched(
                it,
                mediationDataJsonObject,
                processedItem,
                isSendEnabled,
                false
            )
        }
    }
}
