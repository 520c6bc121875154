/*
 * Loads a conversation's pages and sends messages to one customer, with each answer on its own
 * LiveData.
 */
package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class SendMessageViewModel : BaseViewModel() {

    val messageListData = MutableLiveData<MessageListBean>()
    val baseData = MutableLiveData<BaseBean>()

    // The conversation with one customer, both directions.
    fun getMessageData(page: Int, customerId: Int) =
        request(messageListData, RetrofitClient.serverApi.getConversation(customerId, page), MessageListBean::class.java)

    /**
     * The answer lands in baseData, apart from the conversation; sending requests no messages
     * here.
     */
    fun sendMessage(customerId: Int, message: String) =
        request(baseData, RetrofitClient.serverApi.sendMessage(customerId, message), BaseBean::class.java)
}
