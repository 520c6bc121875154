/*
 * Holds the file name and keys under which AppPreferences stores each setting; changing a key
 * leaves values saved under the old one unread.
 */
package cn.welrefen.tuohong.utils.preferences

object PreferencesKey {
    /**
     * shared preference name
     */
    const val preferencesName = "Account"

    /**
     * 设备令牌
     */
    const val keyToken = "Token"

    /**
     * 语言
     */
    const val keyLanguage = "Language"

    /**
     * 币种
     */
    const val keyCurrency = "Currency"

    /**
     * 语言code
     */
    const val keyAppLanguageCode = "LanguageCode"

    /**
     * 语言country
     */
    const val keyAppLanguageCountry = "LanguageCountry"

    /**
     * 是否登录
     */
    const val keyIsLogin = "IsLogin"

    /**
     * 唯一标识
     */
    const val keyReferrerId = "ReferrerId"
}
