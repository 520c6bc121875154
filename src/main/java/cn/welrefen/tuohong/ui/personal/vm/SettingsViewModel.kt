package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.TokenBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class SettingsViewModel : BaseViewModel() {

    val tokenData = MutableLiveData<TokenBean>()

    /** Ends the session of [oldToken]; the answer holds the new token, a failure the old one to keep. */
    fun logout(oldToken: String) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.logout(),
            Consumer { tokenData.postValue(it) },
            Consumer { tokenData.postValue(getErrorBean(it, TokenBean::class.java).apply { this.oldToken = oldToken }) })
    }
}
