/*
 * Maps a UANData record to and from a database row. fromCursor reads fourteen columns by position
 * from the cursor's current row, and toContentValues writes the same fields under short keys. The
 * reader therefore depends on the query returning the columns in exactly the order indexed here.
 * Integer flags become booleans, and the mediation and ad network text values become integers.
 */
package p.haeg.ads

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANFailureReason

internal class UANDataMapper : CursorMapper<UANData>() {

    override fun fromCursor(cursor: Cursor?): UANData? {

        // A null cursor or one with no rows yields null. The cursor is not moved, so it must
        // already sit on a row.
        if (cursor != null && cursor.count >= 1) {

            val failureReason = cursor.getString(0)
            val mediation = cursor.getString(1)
            val mediationVersion = cursor.getString(2)
            val adNetwork = cursor.getString(3)
            val adNetworkVersion = cursor.getString(4)
            val description = cursor.getString(5)
            val supportRange = cursor.getString(6)
            // Only the value 1 counts as true; 0, 2 or any other value gives false.
            val isFreshInstall = cursor.getInt(7) == 1
            val isInitDone = cursor.getInt(8) == 1
            val isConfigLoaded = cursor.getInt(9) == 1
            val quantity = cursor.getInt(10)
            val adFormat = cursor.getInt(11)
            val presentationAdFormat = cursor.getInt(12)
            val timestamp = cursor.getLong(13)

            // Text that is not a number falls back to -1. For example, "12" becomes 12, while
            // "abc" or "" becomes -1.
            return UANData(
                failureReason = UANFailureReason.fromString(failureReason),
                mediation = mediation.toIntOrNull() ?: -1,
                mediationVersion = mediationVersion,
                adNetwork = adNetwork.toIntOrNull() ?: -1,
                adNetworkVersion = adNetworkVersion,
                description = description,
                ahSDKSupportRange = supportRange,
                isFreshInstall = isFreshInstall,
                isInitDone = isInitDone,
                isConfigLoaded = isConfigLoaded,
                quantity = quantity,
                adFormat = adFormat,
                presentationAdFormat = presentationAdFormat,
                timestamp = timestamp,
            )
        }
        return null
    }

    override fun toContentValues(data: UANData?): ContentValues {
        val contentValues = ContentValues()
        // A null record gives an empty ContentValues instead of null.
        if (data == null) {
            return contentValues
        }
        contentValues.apply {
            // A missing failure reason is stored as an empty string.
            put("fr", data.failureReason?.toString() ?: "")
            // The numbers are stored as text, which fromCursor parses back with toIntOrNull, so -1
            // round-trips as "-1".
            put("me", data.mediation.toString())
            put("me_ver", data.mediationVersion)
            put("an", data.adNetwork.toString())
            put("an_ver", data.adNetworkVersion)
            put("desc", data.description)
            put("ah_sr", data.ahSDKSupportRange)
            // The Booleans are stored as flags, which fromCursor reads back by comparing the
            // integer to 1.
            put("i_f", data.isFreshInstall)
            put("i_d", data.isInitDone)
            put("c_l", data.isConfigLoaded)
            put("q", data.quantity)
            put("a_f", data.adFormat)
            put("p_a_f", data.presentationAdFormat)
            put("ts", data.timestamp)

        }
        return contentValues
    }
}
