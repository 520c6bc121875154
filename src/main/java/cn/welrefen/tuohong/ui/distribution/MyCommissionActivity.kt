/*
 * Shows the total, available and withdrawn commission, each in its own string format, and opens
 * the cash withdrawal screen. The figures load once in initView and again only when the withdrawal
 * screen returns RESULT_OK under request code 100. A failed answer is toasted and leaves the old
 * figures in place.
 */
package cn.welrefen.tuohong.ui.distribution

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.vm.DistributionViewModel
import cn.welrefen.tuohong.utils.toastShort

import kotlinx.android.synthetic.main.activity_my_commission.*

// 我的佣金: the commission figures and the way to a withdrawal, after which they are read again.
class MyCommissionActivity : ArchActivity<DistributionViewModel>() {

    override fun setContentLayout() = R.layout.activity_my_commission

    override fun initView() {
        showToolbar(R.string.my_commission)
        viewModel.commissionData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                commission_total.text = getString(R.string.commission_total, it.total)
                commission_available.text = getString(R.string.commission_available, it.available)
                commission_withdrawn.text = getString(R.string.commission_withdrawn, it.withdrawn)
            } else {
                toastShort(it.message)
            }
        })
        commission_withdraw_btn.setOnClickListener {
            // Request code 100 must match the check in onActivityResult.
            launchActivityForResult(CashWithdrawalActivity::class.java, Bundle(), 100)
        }
        viewModel.getCommission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled withdrawal screen, or any other request code, reloads nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) viewModel.getCommission()
    }
}
