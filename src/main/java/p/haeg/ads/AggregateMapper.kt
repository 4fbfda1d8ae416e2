/*
 * Converts rows of abnormal_agg_table to AggAbNormalAd objects and back, using the same nine
 * column names both ways, so a row written by toContentValues reads back through fromCursor.
 */
package p.haeg.ads

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd

/** An abnormal_agg_table row. */
class AggregateMapper : CursorMapper<AggAbNormalAd>() {
    override fun fromCursor(cursor: Cursor?): AggAbNormalAd? {
        // A null cursor gives null; otherwise getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is missing.
        cursor ?: return null
        return AggAbNormalAd().apply {
            gUuid = cursor.getString(cursor.getColumnIndexOrThrow("guuid"))
            cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"))
            uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"))
            adt = cursor.getInt(cursor.getColumnIndexOrThrow("adt"))
            adf = cursor.getInt(cursor.getColumnIndexOrThrow("adf"))
            adfc = cursor.getInt(cursor.getColumnIndexOrThrow("adfc"))
            // The count is stored under the column "ads", not under its property's name.
            numberOfAds = cursor.getInt(cursor.getColumnIndexOrThrow("ads"))
            lastSeen = cursor.getLong(cursor.getColumnIndexOrThrow("last_seen"))
            previousSeen = cursor.getLong(cursor.getColumnIndexOrThrow("previous_seen"))
        }
    }

    override fun toContentValues(data: AggAbNormalAd?): ContentValues = ContentValues().apply {
        // Null data yields empty ContentValues.
        data ?: return@apply
        put("guuid", data.gUuid)
        put("cid", data.cid)
        put("uid", data.uid)
        put("adt", data.adt)
        put("adf", data.adf)
        put("adfc", data.adfc)
        put("ads", data.numberOfAds)
        put("last_seen", data.lastSeen)
        put("previous_seen", data.previousSeen)
    }
}
