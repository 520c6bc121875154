/*
 * Shows a short toast from either a plain text or a string resource id.
 */
package cn.welrefen.tuohong.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

// A null context (a detached fragment) shows nothing.
fun toastShort(context: Context?, msg: String?) {
    // Only the context is checked; a null msg is still passed to makeText.
    context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

fun toastShort(context: Context?, @StringRes resId: Int) {
    context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
}
