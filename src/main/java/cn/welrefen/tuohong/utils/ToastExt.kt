package cn.welrefen.tuohong.utils

import android.content.Context

// Kept apart from Toast.kt: in one file it would clash with toastShort(Context?, String?) on the JVM.
fun Context?.toastShort(msg: String?) {
    toastShort(this, msg)
}
