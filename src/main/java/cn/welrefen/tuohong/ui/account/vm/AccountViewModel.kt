/*
 * Sign-in and account edit both post to the same LiveData. request delivers success as the
 * server's LoginBean and failure as a LoginBean built by getErrorBean. An observer therefore
 * cannot tell which call answered.
 */
package cn.welrefen.tuohong.ui.account.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.LoginBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

/** Sign-in and account edit: both answer the account as a LoginBean. */
class AccountViewModel : BaseViewModel() {

    /**
     * Shared by both calls; the last answer wins.
     */
    val loginData = MutableLiveData<LoginBean>()

    fun login(account: String, password: String) =
        request(loginData, RetrofitClient.serverApi.login(account, password), LoginBean::class.java)

    /**
     * Every edit sends all four values.
     */
    fun editAccount(firstname: String, lastname: String, email: String, telephone: String) =
        request(loginData, RetrofitClient.serverApi.editAccount(firstname, lastname, email, telephone), LoginBean::class.java)
}
