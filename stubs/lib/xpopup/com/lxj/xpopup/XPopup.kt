// Stands in for XPopup (com.lxj.xpopup): Builder(context).asConfirm(...).show() shows a confirm
// dialog (a plain AlertDialog) whose buttons call the confirm and cancel listeners.
package com.lxj.xpopup

import android.app.AlertDialog
import android.content.Context
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    class Builder(private val context: Context?) {
        fun asConfirm(title: CharSequence?, content: CharSequence?, confirmListener: OnConfirmListener) =
            asConfirm(title, content, null, null, confirmListener, null, false)

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?, confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener, cancelListener: OnCancelListener?, isHideCancel: Boolean
        ): AlertDialog.Builder {
            val builder = AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(confirmBtnText ?: context!!.getText(android.R.string.ok)) { _, _ -> confirmListener.onConfirm() }
            if (!isHideCancel) {
                builder.setNegativeButton(cancelBtnText ?: context!!.getText(android.R.string.cancel)) { _, _ -> cancelListener?.onCancel() }
            }
            return builder
        }
    }
}
