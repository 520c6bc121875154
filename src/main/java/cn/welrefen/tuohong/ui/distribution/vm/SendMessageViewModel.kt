package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.functions.Consumer

class SendMessageViewModel : BaseViewModel() {

    val messageListData = MutableLiveData<MessageListBean>()
    val baseData = MutableLiveData<BaseBean>()

    // The conversation with one customer, both directions.
    fun getMessageData(page: Int, customerId: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getConversation(customerId, page),
            Consumer { messageListData.postValue(it) },
            Consumer { messageListData.postValue(getErrorBean(it, MessageListBean::class.java)) }
        )
    }

    fun sendMessage(customerId: Int, message: String) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.sendMessage(customerId, message),
            Consumer { baseData.postValue(it) },
            Consumer { baseData.postValue(getErrorBean(it, BaseBean::class.java)) }
        )
    }
}
