/*
 * Sends a withdrawal request and puts the server's answer into withdrawsData.
 */
package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.WithdrawsBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class CashWithdrawalViewModel : BaseViewModel() {

    val withdrawsData = MutableLiveData<WithdrawsBean>()

    /**
     * The five form values go to withdraw in the same order, all as strings, so the amount is not
     * checked here.
     */
    fun getWithdraws(money: String, bankAccount: String, accountBank: String, account: String, remarks: String) = request(withdrawsData,
        RetrofitClient.serverApi.withdraw(money, bankAccount, accountBank, account, remarks), WithdrawsBean::class.java)
}
