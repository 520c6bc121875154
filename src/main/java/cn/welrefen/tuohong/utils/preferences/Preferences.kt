/*
 * Wraps the subclass's SharedPreferences with typed read and write helpers keyed by string, with a
 * fallback for absent keys. Every setter opens its own editor and commits synchronously, so the
 * caller waits for the write and several setters make several commits.
 */
package cn.welrefen.tuohong.utils.preferences

import android.content.SharedPreferences

abstract class Preferences {
    abstract val preference: SharedPreferences

    protected fun getInt(key: String, defaultValue: Int): Int {
        return preference.getInt(key, defaultValue)
    }

    protected fun setInt(key: String, value: Int) {
        preference.edit().putInt(key, value).commit()
    }

    protected fun getLong(key: String, defaultValue: Long): Long {
        return preference.getLong(key, defaultValue)
    }

    protected fun setLong(key: String, value: Long) {
        preference.edit().putLong(key, value).commit()
    }

    protected fun getString(key: String, defaultValue: String): String {
        // Only non-null strings are written through setString, and an absent key returns the
        // non-null default, so the assertion relies on both.
        return preference.getString(key, defaultValue)!!
    }

    protected fun setString(key: String, value: String) {
        preference.edit().putString(key, value).commit()
    }

    protected fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preference.getBoolean(key, defaultValue)
    }

    protected fun setBoolean(key: String, value: Boolean) {
        preference.edit().putBoolean(key, value).commit()
    }
}
