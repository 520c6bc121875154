package cn.welrefen.tuohong.ui.account.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.LoginBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/** Sign-in and account edit: both answer the account as a LoginBean. */
class AccountViewModel : BaseViewModel() {

    val loginData = MutableLiveData<LoginBean>()

    fun login(account: String, password: String) = post(RetrofitClient.serverApi.login(account, password))

    fun editAccount(firstname: String, lastname: String, email: String, telephone: String) =
        post(RetrofitClient.serverApi.editAccount(firstname, lastname, email, telephone))

    private fun post(observable: Observable<LoginBean>) {
        rxHttpSubscribe(this, observable,
            Consumer { loginData.postValue(it) },
            Consumer { loginData.postValue(getErrorBean(it, LoginBean::class.java)) })
    }
}
