/*
 * Exposes the app's saved settings (token, language fields, currency, login flag and referrer id)
 * as typed members over one private SharedPreferences file, reached through a shared instance.
 * Each getter reads through the base helpers with a fallback, and each setter commits at once, so
 * the next read sees the new value. The store is fetched from App.instance on every access, so the
 * application object must exist before any member is used.
 */
package cn.welrefen.tuohong.utils.preferences

import android.content.Context
import android.content.SharedPreferences

import cn.welrefen.tuohong.App
import cn.welrefen.tuohong.StaticData
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyAppLanguageCode
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyAppLanguageCountry
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyCurrency
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyIsLogin
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyLanguage
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyReferrerId
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.keyToken
import cn.welrefen.tuohong.utils.preferences.PreferencesKey.preferencesName

class AppPreferences : Preferences() {

    companion object{

        private var instance : AppPreferences?= null

        /**
         * Creates the instance on the first call and returns that same one afterwards; the
         * assertion holds because the field was just assigned.
         */
        fun getInstance(): AppPreferences {
            if (instance == null) instance =
                AppPreferences()
            return instance!!
        }
    }

    override val preference: SharedPreferences
        get() = App.instance.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    var token: String
        get() = getString(keyToken, "")
        set(token) = setString(keyToken, token)

    var language: String
        get() = getString(keyLanguage, "")
        set(language) = setString(keyLanguage, language)

    fun getCurrency(): String {
        // When nothing is stored, the server's default currency is used, or CNY if that default is
        // null or blank; e.g. no stored value and a blank default yields CNY.
        return getString(keyCurrency, if(StaticData.settingsBaseBean.default_currency.isNullOrBlank())"CNY" else StaticData.settingsBaseBean.default_currency!!)
    }

    fun setCurrency(currency: String) {
        setString(keyCurrency, currency)
    }

    var languageCode: String
        get() = getString(keyAppLanguageCode, "")
        set(languageCode) = setString(keyAppLanguageCode, languageCode)
    var languageCountry: String
        get() = getString(keyAppLanguageCountry, "")
        set(languageCountry) = setString(keyAppLanguageCountry, languageCountry)

    var isLogin: Boolean
        get() = getIsLogin()
        set(isLogin) = setIsLogin(isLogin)

    fun setIsLogin(isLogin: Boolean) {
        setBoolean(keyIsLogin, isLogin)
    }

    fun getIsLogin(): Boolean {
        return getBoolean(keyIsLogin, false)
    }

    /**
     * Returns 0 when no referrer id has been stored.
     */
    var referrerId: Int
        get() = getInt(keyReferrerId, 0)
        set(referrerId) = setInt(keyReferrerId, referrerId)
}
