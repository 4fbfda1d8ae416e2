package p.haeg.ads

import android.content.ContentValues
import android.database.Cursor

/** Reads one row of a table into its object, and writes the object as the row's values. */
abstract class CursorMapper<T> {
    abstract fun fromCursor(cursor: Cursor?): T?

    abstract fun toContentValues(data: T?): ContentValues
}

/** What an insert did: wrote the row, found one with the same key, or failed. */
enum class InsertResult {
    INSERTED,
    EXISTS,
    FAILED
}
