package cn.welrefen.tuohong

import cn.welrefen.tuohong.enums.Global

object AppConfig {

    val debug: Boolean = BuildConfig.AppDebug

    /**
     * The shop API's base URL: the `shop.server` system property when set (runs and tests point it
     * at the local server), else the one of the build.
     */
    val serverAddress: String
        get() = System.getProperty("shop.server") ?: BuildConfig.ServerIP

    // This build is the international edition: receivers show first and last name.
    fun getInternational(): Global = Global.INTERNATIONAL
}
