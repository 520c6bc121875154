/*
 * Collects a withdrawal request and sends it through the view model. Tapping submit runs
 * commitData, which reads five text fields, checks them in order and calls getWithdraws only when
 * every check passes. The withdrawsData observer registered in initView handles the reply: its
 * message is always toasted, and only a success code sets RESULT_OK and closes the screen so the
 * caller can react.
 */
package cn.welrefen.tuohong.ui.distribution

import android.app.Activity

import androidx.lifecycle.Observer

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.vm.CashWithdrawalViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar

import kotlinx.android.synthetic.main.activity_cash_withdrawal.*

//提现
class CashWithdrawalActivity: ArchActivity<CashWithdrawalViewModel>() {


    override fun setContentLayout() =R.layout.activity_cash_withdrawal

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.cash_withdrawal)
        //提交
        submission_btn.setOnClickListener {
            commitData()
        }

        // Expects a non-null response, since the !! throws on null; a failed response only shows
        // its message and leaves the form open for another try.
        viewModel.withdrawsData.observe(this, Observer {
            toastShort(it!!.message)
            if (it.errorCode == HttpCode.SUCCESS.code) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun commitData() {
        val money: String = cash_withdrawal_amount_et.text.toString() //提现金额
        val account: String = account_name_et.text.toString() //账户名
        val bankAccount: String = bank_account_et.text.toString() //银行账号
        val accountBank: String = opening_bank_et.text.toString() //开户行
        val remarks: String = remarks_et.text.toString()
        // Checks run top to bottom and stop at the first failure, so the user sees one tip at a
        // time; remarks are never checked and may be blank.
        when {
            money.isBlank() -> {
                toastShort(getString(R.string.commit_money_tip))
            }
            (money.toDoubleOrNull() ?: 0.0) <= 0 -> {
                toastShort(getString(R.string.commit_money_zoo_tip))
            }
            account.isBlank() -> {
                toastShort(getString(R.string.account_tip))
            }
            bankAccount.isBlank() -> {
                toastShort(getString(R.string.bank_account_tip))
            }
            accountBank.isBlank() -> {
                toastShort(getString(R.string.account_bank))
            }
            else -> {
                // The argument order differs from the field order above: money, bank account,
                // opening bank, account name, remarks.
                viewModel.getWithdraws(money, bankAccount, accountBank, account, remarks)
            }
        }

    }
}
