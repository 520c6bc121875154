/*
 * Keeps a listener and the ShareParams set before showDialog. showDialog checks that there is a
 * url, asks for confirmation with the title and url, and on confirm sends the title, and the text
 * followed by the url, through an ACTION_SEND chooser.
 */
package cn.welrefen.tuohong.widget.dialog

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.local.ShareParams

/** Asks to share a link, then hands it to the system share sheet and reports the outcome. */
class ShareDialog(private val context: Context) {

    interface OnShareListener {
        fun onShareSuccess(msg: String)
        fun onShareFailed(msg: String)
        fun onShareCancel(msg: String)
    }

    private var listener: OnShareListener? = null
    private var params: ShareParams? = null

    fun setOnShareListener(listener: OnShareListener) {
        this.listener = listener
    }

    fun setShareParams(params: ShareParams) {
        this.params = params
    }

    fun showDialog() {
        val p = params
        // Missing params or a blank url report failure without showing anything.
        if (p == null || p.url.isNullOrBlank()) {
            listener?.onShareFailed(context.getString(R.string.product_share_failed))
            return
        }
        AlertDialog.Builder(context)
            .setTitle(p.title)
            .setMessage(p.url)
            .setPositiveButton(R.string.product_share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, p.title)
                    .putExtra(Intent.EXTRA_TEXT, p.text + " " + p.url)
                context.startActivity(Intent.createChooser(send, p.title))
                // Success is reported as soon as the chooser starts, before the user picks a
                // target, so it does not mean anything was sent.
                listener?.onShareSuccess(context.getString(R.string.product_shared))
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                listener?.onShareCancel(context.getString(R.string.product_share_cancel))
            }
            .show()
    }
}
