/*
 * Passes info, debug and pretty-printed JSON messages to Android's Log, and drops all of them
 * unless AppConfig.debug is true.
 */
package cn.welrefen.tuohong.utils

import android.util.Log
import cn.welrefen.tuohong.AppConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

// Logs only in debug builds.
object LogUtil {

    fun i(tag: String, msg: String) {
        if (AppConfig.debug) Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (AppConfig.debug) Log.d(tag, msg)
    }

    fun json(tag: String, json: String) {
        // The string is parsed and written back out indented, so in debug builds text that is not
        // valid JSON makes the parser throw instead of logging.
        if (AppConfig.debug) Log.d(tag, GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json)))
    }
}
