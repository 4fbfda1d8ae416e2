/*
 * Records one ad's lifecycle and saves it to storage. The record is keyed to the session and built
 * by create only when the block-list config is enabled. fillEventsData subscribes handlers for
 * load, display, close, block, params and revenue events, and leaves out display and close for the
 * native format. The handlers stamp times or fields on the shared ltvAd and call updateRecordInDB,
 * which writes nothing until onParamsReady has set imp_id. Close, block and releaseResources end
 * the task with finish; for close and block, finish runs after the save completes.
 */
package com.mibefen.sdk.engine.features.ltv

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import p.haeg.ads.AdEventType
import p.haeg.ads.AdInfo2
import p.haeg.ads.ConfigManager
import p.haeg.ads.EventBus
import p.haeg.ads.EventSubscription
import p.haeg.ads.EventsDataProvider
import p.haeg.ads.FinishableTask
import p.haeg.ads.GlobalParams
import core.engine.ads.LtvAdStorage
import p.haeg.ads.ScopeProvider
import p.haeg.ads.AhConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class LtvAdFlow(private val adFormat: AdFormat? = null) : FinishableTask(), EventsDataProvider {
    private var nativeAdParamsEvent: EventSubscription<AdInfo2>? = null
    private var ltvAd: LtvAd? = null
    override val eventsData: MutableList<EventSubscription<*>> = mutableListOf()

    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        // Returning null skips the task when the config is off, so ltvAd stays null and the
        // handlers change no fields.
        if (!AhConfigHolder.blockListConfig.isEnabled()) return null
        ltvAd =
            LtvAd(GlobalParams.sessionUuid.toString())
        return super.create(onDoneCallback)
    }

    override fun fillEventsData() {
        val list: MutableList<EventSubscription<Any>> = mutableListOf()
        // Native ads get no display or close subscriptions; onParamsReady copies their load time
        // into the display time instead.
        if (adFormat != AdFormat.NATIVE) {
            list.add(EventSubscription(AdEventType.ON_AD_DISPLAYED) { onAdDisplayed(it) })
            list.add(EventSubscription(AdEventType.ON_AD_CLOSED) { onAdClosed(it) })
        }
        list.add(EventSubscription(AdEventType.ON_AD_LOADED) { onAdLoaded(it) })

        list.add(
            EventSubscription(AdEventType.ON_AD_BLOCKED) {
                // Each handler receives the event payload untyped and casts it to the type its
                // method expects.
                val adBlockReasons = it as Array<AdBlockReason>?
                onAdBlocked(adBlockReasons)
            })

        list.add(
            EventSubscription(AdEventType.ON_PARAMS_READY) {
                val adParams = it as AdInfo2?
                onParamsReady(adParams)
            })

        list.add(
            EventSubscription(AdEventType.ON_REVENUE_EXTRACTED) { it ->
                val revenueData = it as JSONObject?
                onRevenueExtracted(revenueData)
            })

        eventsData.addAll(list)
    }

    @Synchronized
    fun onAdBlocked(adBlockReasons: Array<AdBlockReason>?) {
        if (adBlockReasons == null) return
        // A block is treated as the end of the ad: the reasons are stored as their ids, the close
        // time is stamped, and the task finishes once the save ends.
        ltvAd?.blocked_triggers = (adBlockReasons.map { t -> t.id })
        ltvAd?.ad_close_ts = System.currentTimeMillis()
        updateRecordInDB {
            finish()
        }
    }

    fun onAdDisplayed(it: Any?) {
        ltvAd?.ad_display_ts = System.currentTimeMillis()
        updateRecordInDB()
    }

    fun onAdLoaded(it: Any?) {
        ltvAd?.ad_loaded_ts = System.currentTimeMillis()
        updateRecordInDB()
    }

    fun onAdClosed(it: Any?) {
        ltvAd?.ad_close_ts = System.currentTimeMillis()
        updateRecordInDB {
            finish()
        }
    }

    fun onParamsReady(adParams: AdInfo2?) {
        // ltvAd is null only when create returned early, so params are then ignored.
        if (adParams == null || ltvAd == null) return
        ltvAd?.imp_id = adParams.getImpressionUuid().toString()
        ltvAd?.creative_id = adParams.creativeId

        ltvAd?.padf = adParams.getAdFormat()?.getId()
        ltvAd?.mediation = adParams.getMediationSdk().getId()
        ltvAd?.mediation_ver = ConfigManager.getInstance().getAdapterVersion(adParams.getMediationSdk())
        ltvAd?.ad_network = adParams.getAdNetworkSdk().getId()
        ltvAd?.ad_network_ver =
            ConfigManager.getInstance().getAdapterVersion(adParams.getAdNetworkSdk())

        // Revenue defaults to 0.0 when the JSON lacks the "revenue" key; a later
        // onRevenueExtracted call overwrites it.
        val revenueData = adParams.revenueData
        if (revenueData != null) {
            ltvAd?.revenue = revenueData.optDouble("revenue", 0.0)
        }
        // For banner and native ads the display time is taken as the load time
        if (ltvAd?.padf == AdFormat.BANNER.id || ltvAd?.padf == AdFormat.NATIVE.id) {
            ltvAd?.let { ltv ->
                ltv.ad_display_ts = ltv.ad_loaded_ts
                updateRecordInDB()
            }
        } else {
            updateRecordInDB()
        }
    }

    fun onRevenueExtracted(revenueData: JSONObject?) {
        if (ltvAd == null || revenueData == null) return
        ltvAd?.revenue = revenueData.optDouble("revenue", 0.0)
        updateRecordInDB()
    }

    fun registerParamsForNativeAds(eventBus: EventBus) {
        if (!AhConfigHolder.blockListConfig.isEnabled()) return
        // This subscription is made directly on the given bus, outside eventsData, and is kept so
        // that unregisterParamsForNativeAds can remove it from the same bus.
        nativeAdParamsEvent = EventSubscription(
            AdEventType.ON_PARAMS_READY
        ) { adParams: AdInfo2? -> onParamsReady(adParams) }
        eventBus.subscribe(nativeAdParamsEvent as EventSubscription<AdInfo2>)
    }

    override fun releaseResources() {
        // For a banner whose ad_close_ts still equals -1L, onAdClosed stamps the close time and
        // saves it before finishing; other formats finish at once.
        if (ltvAd?.padf == AdFormat.BANNER.id) {
            if (ltvAd?.ad_close_ts == -1L) {
                onAdClosed(null)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    fun unregisterParamsForNativeAds(eventBus: EventBus) {
        if (!AhConfigHolder.blockListConfig.isEnabled()) return
        if (nativeAdParamsEvent != null) {
            eventBus.unsubscribe(nativeAdParamsEvent as EventSubscription<AdInfo2>)
            // Clearing the field makes a second unregister call do nothing.
            nativeAdParamsEvent = null
        }
    }

    /**
     * A record is written only once onParamsReady has set imp_id. Events before that change fields
     * in memory only, and their callback is run at once.
     */
    private fun updateRecordInDB(doneCallback: (() -> Unit)? = null) {
        // ltvAd is read once so the null and imp_id checks use one stable reference.
        val localLtvAd = ltvAd
        if (localLtvAd == null || localLtvAd.imp_id.isNullOrEmpty()) {
            doneCallback?.invoke()
            return
        }
        // The save runs on the IO dispatcher. invokeOnCompletion calls the callback when the job
        // ends, whether it completed, failed or was cancelled.
        ScopeProvider.lazyScope.launch(Dispatchers.IO) {
            ltvAd?.let { ltv -> LtvAdStorage.save(ltv) }
        }.invokeOnCompletion {
            doneCallback?.invoke()
        }
    }
}
