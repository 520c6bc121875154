package cn.welrefen.tuohong.utils

import java.util.Locale

object TimeUtil {
    /** Time left as days:hours:minutes:seconds, two digits each: 90,050 ms -> "00:00:01:30". */
    fun getTimeFormMillis(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
    }
}
