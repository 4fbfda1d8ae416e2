/*
 * Assembles the feature tasks for one ad container, connects their event data to the container's
 * event bus, and reports when all of them have finished. The constructor adds features in a fixed
 * order: abnormal-ad, LTV, InMobi, then format-specific. It then subscribes event features and
 * starts a coroutine that watches the recorded names. Each feature's create callback appends a
 * name to a state flow, and FeatureNamesCollector compares that list's length with the feature
 * count. release tears everything down and leaves both features and adParams null.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.abnormalads.AbNormalAdFlow
import com.mibefen.sdk.engine.features.ltv.LtvAdFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FeatureManager(
    adParams: AdContainerParams?,
) {

    var adParams: AdContainerParams? = adParams
        private set
    /**
     * Starts as an empty list and is set to null only by release, so every use goes through a safe
     * call.
     */
    internal var features: MutableList<FinishableTask>? = mutableListOf()
        private set
    /**
     * Nulls and repeated names are kept, so the size counts callbacks rather than distinct
     * features.
     */
    private val featureNames = MutableStateFlow<List<String?>>(mutableListOf())
    /**
     * Recomputed on every read; null when no format feature was added or after release.
     */
    private val formatFeature get() = features?.filterIsInstance<FormatFeature>()?.getOrNull(0)
    private val inMobiFeature get() = features?.filterIsInstance<InMobiFeature>()?.getOrNull(0)
    private var job: Job? = null

    init {
        addAbNormalFeature()
        addLtvFeature()
        addInMobiFeature()
        addFormatFeature()
        // fillEventsData subscribes only features already in the list, so it must follow every add
        // call.
        fillEventsData()
        startCollecting()
    }

    fun recordFeatureName(name: String?) {
        // Assigns a new list one element longer, which always differs from the old value, so the
        // StateFlow emits each time.
        featureNames.value = featureNames.value + name
    }

    fun addAbNormalFeature() {
        adParams?.let {
            // The lambda passed to create records the name that the collector counts; a null
            // result adds nothing.
            val abNormalFeature = AbNormalAdFlow(it.adFormat).create {
                recordFeatureName(AbNormalAdFlow::class.simpleName)
            }
            abNormalFeature?.let { feature ->
                features?.add(feature)
            }
        }
    }

    fun addLtvFeature() {
        // Unlike the other add methods, this runs even when adParams is null and then passes a
        // null format to LtvAdFlow.
        val ltvAdFlow = LtvAdFlow(adParams?.adFormat).create {
            recordFeatureName(LtvAdFlow::class.simpleName)
        }
        ltvAdFlow?.let { features?.add(it) }
    }

    fun addInMobiFeature() {
        adParams?.let {
            val inmobiFeature =
                InMobiFeature(it.scope, it.eventBus, it.playerConfig as? PlayerMuterControl).create {
                    recordFeatureName(InMobiFeature::class.simpleName)
                }
            inmobiFeature?.let { feature ->
                features?.add(feature)
            }
        }
    }

    fun addFormatFeature() {
        adParams?.let {
            // Only interstitial and rewarded formats get a format feature; for any other format
            // the when yields null and the safe call skips create.
            val formatFeature = when (it.adFormat) {
                AdFormat.INTERSTITIAL -> InterstitialFeature(
                    it.eventBus,
                    it.scope,
                    it.mediation,
                    it.adNetwork,
                    it.activityNames,
                    null,
                )

                AdFormat.REWARDED -> RewardedTimeLimitAd(
                    it.eventBus,
                    it.scope,
                    it.mediation,
                    it.adNetwork,
                    it.activityNames,
                    it.adUnitId,
                    null,
                )

                else -> null
            }?.create {
                // Both concrete classes report under the single FormatFeature name.
                recordFeatureName(FormatFeature::class.simpleName)
            }

            formatFeature?.let { feature ->
                features?.add(feature)
            }
        }
    }

    fun fillEventsData() {
        features?.forEach { feature ->
            if (feature is EventsFeature) {
                feature.fillEventsData()
                // release later unsubscribes this same eventsData collection before clearing it.
                adParams?.eventBus?.subscribeAll(feature.eventsData)
            }
        }
    }

    /**
     * Returns null when there is no format feature.
     */
    fun showFormatFeature() = formatFeature?.performActionOnTimeLimitExceeded()

    fun showInMobiFeature() = inMobiFeature?.closeAndFinish()

    fun startCollecting() {
        // The job is kept so that cancelJob and release can stop collection, and the collector
        // receives the launched coroutine's scope so it can cancel itself.
        job = ScopeProvider.lazyScope.launch {
            featureNames.collect(FeatureNamesCollector(this@FeatureManager, this))
        }
    }

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    fun hasFormatFeature(): Boolean {
        return formatFeature != null
    }

    /**
     * Collection stops first. Each event feature is then unsubscribed before its data is cleared,
     * every feature releases its resources, and only then are the list and params dropped.
     */
    fun release() {
        cancelJob()
        features?.forEach {
            if (it is EventsFeature) {
                adParams?.eventBus?.unsubscribeAll(it.eventsData)
                it.eventsData.clear()
            }
            it.releaseResources()
        }
        features?.clear()
        features = null
        adParams?.release()
        adParams = null
    }
}
