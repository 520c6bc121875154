// Stands in for YCDialog's CustomDialogFragment: a title/content/OK dialog built with create(fm);
// the OK listener decides whether it closes, and dismissDialogFragment() closes the one last shown.
package com.pedaily.yc.ycdialoglib.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class CustomDialogFragment : DialogFragment() {
    private var manager: FragmentManager? = null
    private var title: String? = null
    private var content: String? = null
    private var okContent: String? = null
    private var tagName = "dialog"
    private var dimAmount = 0.2f
    private var cancelOutside = true
    private var okListener: View.OnClickListener? = null

    fun setTitle(title: String) = apply { this.title = title }
    fun setContent(content: String) = apply { this.content = content }
    fun setDimAmount(dim: Float) = apply { dimAmount = dim }
    fun setTag(tag: String) = apply { tagName = tag }
    fun setOkContent(text: String) = apply { okContent = text }
    fun setCancelOutside(cancel: Boolean) = apply { cancelOutside = cancel }
    fun setOkListener(listener: View.OnClickListener) = apply { okListener = listener }

    fun show() = apply {
        shown = this
        show(manager!!, tagName)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setTitle(title).setMessage(content).setPositiveButton(okContent ?: getString(android.R.string.ok), null).create()
        .apply { setCanceledOnTouchOutside(cancelOutside) }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? AlertDialog ?: return
        dialog.window?.setDimAmount(dimAmount)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
            okListener?.onClick(v) ?: dismissAllowingStateLoss()
        }
    }

    companion object {
        private var shown: CustomDialogFragment? = null

        fun create(manager: FragmentManager) = CustomDialogFragment().apply { this.manager = manager }

        fun dismissDialogFragment() {
            shown?.dismissAllowingStateLoss()
            shown = null
        }
    }
}
