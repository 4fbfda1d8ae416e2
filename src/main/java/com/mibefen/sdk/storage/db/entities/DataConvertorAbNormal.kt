package com.mibefen.sdk.storage.db.entities

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd
import p.haeg.ads.CursorMapper

/** An abnormal_table row (read by column name, with the aggregate's "ads" and "last_seen" when joined). */
class DataConvertorAbNormal : CursorMapper<AbNormalAd>() {
    override fun fromCursor(cursor: Cursor?): AbNormalAd? {
        cursor ?: return null
        fun long(name: String) = cursor.getColumnIndex(name).takeIf { it >= 0 }?.let(cursor::getLong) ?: -1L
        fun string(name: String) = cursor.getColumnIndex(name).takeIf { it >= 0 }?.let(cursor::getString)
        return AbNormalAd().apply {
            puuid = string("puuid")
            imp_id = string("iuuid")
            creative_id = string("cid")
            unit_id = string("uid")
            ad_type = long("adt").toInt()
            ad_format = long("adf").toInt()
            ad_format_class = long("adfc").toInt()
            ab_group = string("ab").orEmpty()
            ad_network_version = string("anv").orEmpty()
            clicked = long("clicked") == 1L
            closed = long("closed") == 1L
            killed = long("killed") == 1L
            blocked = long("blocked") == 1L
            blocked_triggers = string("blocked_triggers").orEmpty().split(',').mapNotNull { it.toIntOrNull() }
            clicks = long("clicks").toInt()
            duration = long("duration")
            display_time = long("dt")
            end_time = long("et")
            return_time = long("rt")
            block_time = long("bt")
            load_time = long("st")
            number_of_seen = (if (cursor.getColumnIndex("ads") >= 0) long("ads") else long("nads")).toInt()
            created_time = long("cts")
            last_seen = long("last_seen")
        }
    }

    override fun toContentValues(data: AbNormalAd?): ContentValues = ContentValues().apply {
        data ?: return@apply
        put("puuid", data.puuid)
        put("iuuid", data.imp_id)
        put("cid", data.creative_id)
        put("uid", data.unit_id)
        put("adt", data.ad_type)
        put("adf", data.ad_format)
        put("adfc", data.ad_format_class)
        put("ab", data.ab_group)
        put("anv", data.ad_network_version)
        put("clicked", data.clicked)
        put("closed", data.closed)
        put("killed", data.killed)
        put("blocked", data.blocked)
        put("blocked_triggers", data.blocked_triggers.joinToString(","))
        put("clicks", data.clicks)
        put("duration", data.duration)
        put("dt", data.display_time)
        put("et", data.end_time)
        put("rt", data.return_time)
        put("bt", data.block_time)
        put("st", data.load_time)
        put("nads", data.number_of_seen)
        put("cts", data.created_time)
    }
}
