/*
 * Builds the record from the event subscriptions that fillEventsData registers. create must run
 * first, because every handler returns at once while the record is null. onParamsReady sets
 * imp_id, and write does nothing until imp_id is set, so if the ad displays before its params
 * arrive, nothing is stored. The record and the ad info are shared by all handlers and cleared in
 * releaseResources, after which later events change nothing.
 */
package com.mibefen.sdk.engine.features.abnormalads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.storage.db.entities.DataConvertorAbNormal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p.haeg.ads.AbNormalAdStore
import p.haeg.ads.AdEventType
import p.haeg.ads.AdInfo2
import p.haeg.ads.Analytics
import p.haeg.ads.ConfigManager
import p.haeg.ads.DbQuery
import p.haeg.ads.ErrorCategory
import p.haeg.ads.ErrorLogger
import p.haeg.ads.EventSubscription
import p.haeg.ads.EventsDataProvider
import p.haeg.ads.FinishableTask
import p.haeg.ads.ForceCloseHandler
import p.haeg.ads.ForceCloseTracker
import p.haeg.ads.ScopeProvider

/**
 * Keeps the abnormal-ads record of one shown ad: stored when the ad shows (so an app killed during
 * the ad leaves it open, to be marked killed at the next start), brought up to date on click, block
 * and close. A force close by the engine is checked against the configured time when the block
 * arrives. The stored records are sent by AbnormalAdManager.
 */
class AbNormalAdFlow(private val adFormat: AdFormat?) : FinishableTask(), EventsDataProvider {
    private var ad: AbNormalAd? = null
    private var adInfo: AdInfo2? = null
    override val eventsData: MutableList<EventSubscription<*>> = mutableListOf()

    /**
     * Starts a fresh record. A null format gives -1 for both format fields, and the presentation
     * format is taken to be the format itself.
     */
    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        ad = AbNormalAd().apply {
            unit_id = ""
            ad_format = adFormat?.id ?: -1
            ad_format_class = ad_format
        }
        return super.create(onDoneCallback)
    }

    override fun fillEventsData() {
        // The load time is kept only in the record and reaches the table with the next insert or
        // update.
        eventsData.add(EventSubscription(AdEventType.ON_AD_LOADED) { _: Any? -> ad?.load_time = System.currentTimeMillis() })
        eventsData.add(EventSubscription(AdEventType.ON_PARAMS_READY, ::onParamsReady))
        eventsData.add(EventSubscription(AdEventType.ON_AD_DISPLAYED, ::onAdDisplayed))
        eventsData.add(EventSubscription(AdEventType.ON_AD_CLICKED, ::onAdClicked))
        // Only raises the shared force-close flag. The record itself changes when the matching
        // block arrives.
        eventsData.add(EventSubscription(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION) { _: Any? ->
            ForceCloseTracker.state.isActive = true
        })
        eventsData.add(EventSubscription(AdEventType.ON_AD_BLOCKED, ::onAdBlocked))
        eventsData.add(EventSubscription(AdEventType.ON_AD_CLOSED, ::onAdClosed))
    }

    fun onParamsReady(info: AdInfo2?) {
        val ad = ad ?: return
        info ?: return
        adInfo = info
        ad.imp_id = info.getImpressionUuid().toString()
        ad.creative_id = info.creativeId.orEmpty()
        ad.ad_type = info.getAdNetworkSdk().getId()
        // An adapter version the config does not know is stored as an empty string.
        ad.ad_network_version = ConfigManager.getInstance().getAdapterVersion(info.getAdNetworkSdk()).orEmpty()
    }

    fun onAdDisplayed(view: Any?) {
        val ad = ad ?: return
        ad.display_time = System.currentTimeMillis()
        write { AbNormalAdStore.getInstance().insertAbNormalAd(ad) }
    }

    fun onAdClicked(view: Any?) {
        val ad = ad ?: return
        ad.clicked = true
        ad.clicks++
        update(ad)
    }

    @Synchronized
    fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        val ad = ad ?: return
        reasons ?: return
        ad.blocked = true
        ad.block_time = System.currentTimeMillis()
        // The trigger list is replaced, not merged, so a second block keeps only its own reasons.
        ad.blocked_triggers = reasons.map { it.getId() }
        update(ad)
        // The block is stored even without ad info, but the force-close check needs the ad network
        // that the info carries.
        val info = adInfo ?: return
        if (AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD in reasons && adFormat != null) {
            val handler = ForceCloseHandler("AdFormat [$adFormat] AdNetwork [${info.getAdNetworkSdk()}]")
            handler.handleForceClose(adFormat, info.getAdNetworkSdk(), ad.imp_id, ad)
            // A failed force close is logged under the impression id. The block already queued for
            // writing stays as it is.
            if (handler.failed) ErrorLogger.log(ErrorCategory.FORCE_CLOSE_FAILED, handler.message, ad.imp_id)
        }
    }

    fun onAdClosed(view: Any?) {
        val ad = ad ?: return
        ad.closed = true
        ad.end_time = System.currentTimeMillis()
        // Duration is set only for a displayed ad. Shown at 1000 and closed at 4500 gives 3500,
        // while an ad closed unseen keeps -1.
        if (ad.display_time > 0) ad.duration = ad.end_time - ad.display_time
        update(ad)
        // update checks imp_id and queues its write before this call, and the queued write holds
        // its own reference, so clearing the field later cannot drop the close.
        finish()
    }

    private fun update(ad: AbNormalAd) = write {
        // The row is matched by its iuuid column against imp_id, and every column is rewritten
        // from the current record.
        Analytics.getInstance().update(DbQuery("abnormal_table", arrayOf("iuuid"), arrayOf(ad.imp_id), convertor.toContentValues(ad)))
    }

    /** The writes of all ads run one after the other, so an update never comes before its insert. */
    private fun write(block: () -> Unit) {
        if (ad?.imp_id.isNullOrEmpty()) return
        ScopeProvider.lazyScope.launch(writes) { block() }
    }

    override fun releaseResources() {
        ad = null
        adInfo = null
    }

    companion object {
        /**
         * One single-thread queue on the IO pool, shared by every instance through the companion
         * object.
         */
        private val writes = Dispatchers.IO.limitedParallelism(1)
        private val convertor = DataConvertorAbNormal()
    }
}
