// Stands in for YCDialog's CustomDialogFragment: a title/content/OK dialog built with create(fm); OK runs
// the OK listener (which may close it through dismissDialogFragment(), closing the one last shown).
package com.pedaily.yc.ycdialoglib.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class CustomDialogFragment : DialogFragment() {
    private lateinit var manager: FragmentManager
    private val args = Bundle()
    private var okListener: View.OnClickListener? = null

    fun setTitle(title: String) = apply { args.putString("title", title) }
    fun setContent(content: String) = apply { args.putString("content", content) }
    fun setDimAmount(dim: Float) = apply { args.putFloat("dim", dim) }
    fun setTag(tag: String) = apply { args.putString("tag", tag) }
    fun setOkContent(text: String) = apply { args.putString("ok", text) }
    fun setCancelOutside(cancel: Boolean) = apply { args.putBoolean("cancelOutside", cancel) }
    fun setOkListener(listener: View.OnClickListener) = apply { okListener = listener }

    fun show() {
        shown = this
        show(manager, args.getString("tag"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setTitle(args.getString("title")).setMessage(args.getString("content"))
        .setPositiveButton(args.getString("ok", getString(android.R.string.ok)), null).create()
        .apply { setCanceledOnTouchOutside(args.getBoolean("cancelOutside", true)) }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        dialog.window?.setDimAmount(args.getFloat("dim", 0.2f))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { okListener?.onClick(it) }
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
