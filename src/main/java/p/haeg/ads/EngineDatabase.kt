/*
 * Opens the engine's SQLite file at version 1, creates its three tables on first open, each with
 * an autoincrement _id, and hands out one shared helper per process through get.
 */
package p.haeg.ads

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The engine's SQLite database: abnormal ads, their per-creative aggregates and the UAN events. */
class EngineDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "mibefen_engine.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE abnormal_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, puuid TEXT, iuuid TEXT, cid TEXT, " +
                "uid TEXT, adt INTEGER, adf INTEGER, adfc INTEGER, ab TEXT, anv TEXT, clicked INTEGER, closed INTEGER, " +
                "killed INTEGER, blocked INTEGER, blocked_triggers TEXT, clicks INTEGER, duration INTEGER, dt INTEGER, " +
                "et INTEGER, rt INTEGER, bt INTEGER, st INTEGER, nads INTEGER, cts INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE abnormal_agg_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, guuid TEXT, cid TEXT, uid TEXT, " +
                "adt INTEGER, adf INTEGER, adfc INTEGER, ads INTEGER, last_seen INTEGER, previous_seen INTEGER)"
        )
        // The desc column is quoted because DESC is an SQL keyword, and the CREATE would fail with
        // it unquoted.
        db.execSQL(
            "CREATE TABLE uan_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, fr TEXT, me TEXT, me_ver TEXT, an TEXT, " +
                "an_ver TEXT, \"desc\" TEXT, ah_sr TEXT, i_f INTEGER, i_d INTEGER, c_l INTEGER, q INTEGER, a_f INTEGER, " +
                "p_a_f INTEGER, ts INTEGER)"
        )
    }

    /**
     * Nothing runs on a version change, so the tables stay as onCreate made them.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        @Volatile
        private var instance: EngineDatabase? = null

        /**
         * Synchronized, so two threads can't both see null and build two helpers. The application
         * context is kept when there is one, so the singleton doesn't hold on to the context it
         * was passed.
         */
        @Synchronized
        fun get(context: Context): EngineDatabase =
            instance ?: EngineDatabase(context.applicationContext ?: context).also { instance = it }
    }
}
