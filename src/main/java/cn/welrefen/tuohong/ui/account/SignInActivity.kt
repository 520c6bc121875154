/*
 * Sign-in screen. A tap shows the spinner and passes the trimmed account and the raw password to
 * the view model. When the answer arrives, the spinner is hidden. On success, the account is saved
 * with the typed password, the token and login flag are stored, a cart refresh is posted and the
 * screen closes; any other code shows the server's message.
 */
package cn.welrefen.tuohong.ui.account

import androidx.lifecycle.Observer
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.account.vm.AccountViewModel
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import kotlinx.android.synthetic.main.activity_sign_in.*

/** Sign-in with account (email or telephone) and password; on success the account is stored and the screen closes. */
class SignInActivity : ArchActivity<AccountViewModel>() {

    override fun setContentLayout() = R.layout.activity_sign_in

    override fun initView() {
        showToolbar(R.string.start_sign_in)
        sign_in_btn.setOnClickListener {
            showLoadingDialog()
            // Only the account is trimmed; spaces in a password are kept.
            viewModel.login(sign_in_et_account.text.toString().trim(), sign_in_et_password.text.toString())
        }
        // loginData also receives editAccount answers, but this screen only ever calls login.
        viewModel.loginData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // The password is read again from the field, so it is whatever the field holds
                // when the answer comes.
                DBHelper.saveAccount(it, sign_in_et_password.text.toString())
                // The token is saved before UpdateCart is posted, so cart reloads send the new
                // Access-Token header.
                AppPreferences.getInstance().token = it.access_token
                AppPreferences.getInstance().setIsLogin(true)
                RxBus.post(RxEvents.UpdateCart())
                finish()
            } else {
                // A failure bean carries the message that request built from the error.
                toastShort(this, it.message)
            }
        })
    }
}
