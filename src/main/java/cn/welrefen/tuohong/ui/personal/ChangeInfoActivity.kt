/*
 * Prefills four fields from the signed-in account in the local Room database and sends the trimmed
 * values to the server through editAccount. On success it saves the returned account locally and
 * closes. A failure only toasts the server's message and keeps the form open for another try.
 */
package cn.welrefen.tuohong.ui.personal

import androidx.lifecycle.Observer
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.account.vm.AccountViewModel
import cn.welrefen.tuohong.utils.toastShort
import kotlinx.android.synthetic.main.activity_change_info.*

/** Edits the signed-in account's names, email and telephone, on the server and in the stored account. */
class ChangeInfoActivity : ArchActivity<AccountViewModel>() {

    override fun setContentLayout() = R.layout.activity_change_info

    override fun initView() {
        showToolbar(R.string.change_info)
        // With no signed-in account, loginUser is null and the fields stay empty, but the form can
        // still be submitted.
        DBHelper.room.accountDao().loginUser?.run {
            change_info_et_first.setText(first_name)
            change_info_et_last.setText(last_name)
            change_info_et_email.setText(email)
            change_info_et_phone.setText(telephone)
        }
        change_info_btn.setOnClickListener {
            showLoadingDialog()
            viewModel.editAccount(change_info_et_first.text.toString().trim(), change_info_et_last.text.toString().trim(),
                change_info_et_email.text.toString().trim(), change_info_et_phone.text.toString().trim())
        }
        viewModel.loginData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // The stored account is replaced from the server's answer, not from the typed
                // values.
                DBHelper.saveAccount(it)
                toastShort(this, R.string.change_info_saved)
                finish()
            } else {
                toastShort(this, it.message)
            }
        })
    }
}
