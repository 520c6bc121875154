// Stands in for XPopup: Builder(context).asConfirm(...).show() shows a confirm dialog (an AlertDialog)
// whose buttons call the confirm and cancel listeners.
package com.lxj.xpopup

import android.app.AlertDialog
import android.content.Context
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    class Builder(private val context: Context?) {
        fun asConfirm(title: CharSequence, content: CharSequence, confirm: OnConfirmListener) =
            asConfirm(title, content, null, null, confirm, null, false)

        /**
         * This returns an AlertDialog.Builder, so show() shows a platform dialog rather than the
         * library's confirm popup view.
         */
        fun asConfirm(
            title: CharSequence, content: CharSequence, cancelText: CharSequence?, confirmText: CharSequence?,
            confirm: OnConfirmListener, cancel: OnCancelListener?, isHideCancel: Boolean
        ): AlertDialog.Builder = AlertDialog.Builder(context).setTitle(title).setMessage(content)
            .setPositiveButton(confirmText ?: context!!.getText(android.R.string.ok)) { _, _ -> confirm.onConfirm() }
            .apply { if (!isHideCancel) setNegativeButton(cancelText ?: context!!.getText(android.R.string.cancel)) { _, _ -> cancel?.onCancel() } }
    }
}
