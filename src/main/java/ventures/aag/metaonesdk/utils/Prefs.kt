/*
 * Wraps one private SharedPreferences file, opened from the application context when a Prefs is
 * created, with typed reads, typed writes and a full clear.
 */
package ventures.aag.metaonesdk.utils

import android.content.Context
import android.content.SharedPreferences
import ventures.aag.metaonesdk.AppState

internal class Prefs {
    private val sharedPreferencesName = "M1SDK"
    val shared: SharedPreferences = AppState.applicationContext()
        .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int {
        return shared.getInt(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        shared.edit().putInt(key, value).apply()
    }

    fun getString(key: String, defaultValue: String): String {
        return shared.getString(key, defaultValue)!!
    }

    fun setString(key: String, value: String) {
        shared.edit().putString(key, value).apply()
    }

    fun clear() {
        shared.edit().clear().apply()
    }
}
