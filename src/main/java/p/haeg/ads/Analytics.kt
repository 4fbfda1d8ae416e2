package p.haeg.ads

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.mibefen.sdk.engine.MibeFen

/**
 * The engine's small saved values, kept in the app's preferences, and its tables (EngineDatabase),
 * once MibeFen has a context; before that, reads give the default and writes are dropped.
 */
class Analytics private constructor() {
    private val prefs: SharedPreferences?
        get() = MibeFen.getContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String?): String? = prefs?.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs?.getBoolean(key, defaultValue) ?: defaultValue

    private val db: SQLiteDatabase?
        get() = MibeFen.getContext()?.let { EngineDatabase.get(it).writableDatabase }

    /** Writes the query's values; a query with a selection writes only when no row matches it. */
    @Synchronized
    fun insert(query: DbQuery): InsertResult {
        val db = db ?: return InsertResult.FAILED
        if (query.selection != null && DatabaseUtils.queryNumEntries(db, query.table.orEmpty(), query.selection, query.args) > 0) {
            return InsertResult.EXISTS
        }
        return if (db.insert(query.table.orEmpty(), null, quoted(query.values)) != -1L) InsertResult.INSERTED else InsertResult.FAILED
    }

    fun <T> queryFirst(query: DbQuery, mapper: CursorMapper<T>): T? = query(query, mapper).firstOrNull()

    fun <T> query(query: DbQuery, mapper: CursorMapper<T>): List<T> {
        val db = db ?: return emptyList()
        val cursor = query.rawSql?.let { db.rawQuery(it, query.args) }
            ?: db.query(query.table.orEmpty(), null, query.selection, query.args, null, null, query.orderBy, query.limit.takeIf { it > 0 }?.toString())
        return cursor.use { buildList { while (it.moveToNext()) mapper.fromCursor(it)?.let(::add) } }
    }

    /** Updates the matching rows; with an order and a limit, only the first rows in that order. */
    @Synchronized
    fun update(query: DbQuery): Int {
        val db = db ?: return 0
        val selection = if (query.orderBy != null && query.limit > 0) {
            "_id IN (SELECT _id FROM ${query.table} WHERE ${query.selection ?: "1"} ORDER BY ${query.orderBy} LIMIT ${query.limit})"
        } else {
            query.selection
        }
        return db.update(query.table.orEmpty(), quoted(query.values), selection, query.args)
    }

    /** The values with their column names quoted, since some ("desc") are SQL keywords. */
    private fun quoted(values: ContentValues?) = ContentValues().apply {
        values?.valueSet()?.forEach { putObject("\"${it.key}\"", it.value) }
    }

    @Synchronized
    fun delete(query: DbQuery): Int = db?.delete(query.table.orEmpty(), query.selection, query.args) ?: 0

    companion object {
        private const val PREFS_NAME = "mibefen_engine"
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
