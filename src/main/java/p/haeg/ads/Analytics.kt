package p.haeg.ads

import android.content.Context
import android.content.SharedPreferences
import com.mibefen.sdk.engine.MibeFen

/**
 * The engine's small saved values, kept in the app's preferences once MibeFen has a context;
 * before that, reads give the default and writes are dropped.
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

    companion object {
        private const val PREFS_NAME = "mibefen_engine"
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
