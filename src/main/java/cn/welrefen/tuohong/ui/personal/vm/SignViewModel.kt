package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.CheckinBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class SignViewModel : BaseViewModel() {

    val addCheckData = MutableLiveData<BaseBean>()
    val checkData = MutableLiveData<CheckinBean>()

    fun addCheckin() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.addCheckin(),
            Consumer { addCheckData.postValue(it) },
            Consumer { addCheckData.postValue(getErrorBean(it, BaseBean::class.java)) })
    }

    fun getChieckIn() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.getCheckin(),
            Consumer { checkData.postValue(it) },
            Consumer { checkData.postValue(getErrorBean(it, CheckinBean::class.java)) })
    }
}
