package com.mibefen.sdk.engine.features.uan

import android.content.ContentValues
import p.haeg.ads.Analytics
import p.haeg.ads.DbQuery
import p.haeg.ads.InsertResult
import p.haeg.ads.UANDataMapper

/**
 * The stored UAN events, one row per reason, mediation, network and format: a repeat adds its
 * quantity to the row and stamps it anew.
 */
object UANDataHandler {
    private val mapper = UANDataMapper()
    private val keyColumns = arrayOf("fr", "me", "an", "a_f")
    private const val SELECT = "SELECT fr, me, me_ver, an, an_ver, \"desc\", ah_sr, i_f, i_d, c_l, q, a_f, p_a_f, ts FROM uan_table"

    private fun key(uan: UANData) =
        arrayOf(uan.failureReason?.toString().orEmpty(), uan.mediation.toString(), uan.adNetwork.toString(), uan.adFormat.toString())

    @Synchronized
    fun createOrUpdateUAN(uan: UANData) {
        val analytics = Analytics.getInstance()
        if (analytics.insert(DbQuery("uan_table", keyColumns, key(uan), mapper.toContentValues(uan))) != InsertResult.EXISTS) return
        val stored = analytics.queryFirst(DbQuery(StringBuilder("$SELECT WHERE fr =? AND me =? AND an =? AND a_f =?"), key(uan)), mapper) ?: return
        val values = ContentValues().apply {
            put("q", stored.quantity + uan.quantity)
            put("ts", uan.timestamp)
        }
        analytics.update(DbQuery("uan_table", keyColumns, key(uan), values))
    }

    fun fetchAllUANEvents(): List<UANData> = Analytics.getInstance().query(DbQuery(StringBuilder("$SELECT ORDER BY ts"), arrayOf()), mapper)

    /** Deletes these events as fetched: a row stamped again since is kept. */
    @Synchronized
    fun removeUANEvents(uans: List<UANData>) {
        uans.forEach {
            Analytics.getInstance().delete(DbQuery("uan_table", keyColumns + "ts", key(it) + it.timestamp.toString(), null))
        }
    }
}
