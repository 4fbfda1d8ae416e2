package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Follows one verification of an ad: it has the data enricher fill the ad's parameters, keeps the
 * data extracted from the ad and the rules it matched, and tells the ad's event bus when a match
 * blocks it.
 */
class AdVerificationEventTracker<T>(
    private val adInfo: AdInfo2,
    private var analyticsEventsProcessor: AdEvents?,
    private var dataEnricher: DataEnricher?,
    private var adFormatType: AdFormat,
    private var adObject: T?,
    private var eventBus: EventBus?,
    private val isUserDefinedAppsDefined: Boolean,
    private val launchedFromEnrichmentFile: Boolean,
    private val playerContainerView: Any?,
) {
    private var adUnitId: String? = null
    private var contentType: AdContentType = AdContentType.UNKNOWN
    private var extractedData: JSONObject? = null
    private val matches = mutableListOf<BlockRuleMatch>()
    private var active = true

    /** Starts following the ad of that unit; the enricher, when there is one, fills adInfo. */
    fun start(adUnitId: String, adEvents: AdEvents, jsonType: AdJsonType?, dataEnricher: DataEnricher?) {
        this.adUnitId = adUnitId
        this.analyticsEventsProcessor = adEvents
        dataEnricher?.enrichData(adInfo) { enriched -> if (active) adInfo.content = enriched.content ?: adInfo.content }
    }

    fun setContentType(type: AdContentType) {
        contentType = type
    }

    /** The data read from the ad, which the rules are checked against. */
    fun onDataExtracted(adObject: T & Any, data: JSONObject) {
        extractedData = data
        adInfo.content = data
        adInfo.creativeId = data.optString(MediationAdFactory.CREATIVE_ID).ifEmpty { adInfo.creativeId }
    }

    /**
     * A rule the ad matched; a blocking match (sent) posts ON_AD_BLOCKING_ON_DISPLAY on the ad's
     * bus, with the reason, unless it came from an enrichment file.
     */
    fun onRuleMatched(adObject: T & Any, data: JSONObject, match: BlockRuleMatch, isSendEnabled: Boolean, fromFile: Boolean) {
        matches += match
        if (isSendEnabled && !fromFile && !launchedFromEnrichmentFile) {
            eventBus?.post(AdEventType.ON_AD_BLOCKING_ON_DISPLAY, match.blockReason)
        }
    }

    fun getMatches(): List<BlockRuleMatch> = matches.toList()

    fun reset() {
        matches.clear()
        extractedData = null
    }

    fun stop() {
        active = false
    }

    fun release() {
        stop()
        reset()
        analyticsEventsProcessor = null
        dataEnricher = null
        adObject = null
        eventBus = null
    }
}
