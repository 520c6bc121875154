/*
 * Loads pages of received messages into a private LiveData exposed read-only through
 * getMessageListData.
 */
package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class MessageListViewModel : BaseViewModel() {

    /**
     * Only getRecieveMessage posts here; each answer replaces the last.
     */
    private val data = MutableLiveData<MessageListBean>()

    fun getMessageListData(): LiveData<MessageListBean> = data

    // The messages others sent to the signed-in customer.
    fun getRecieveMessage(page: Int) = request(data, RetrofitClient.serverApi.getReceivedMessages(page), MessageListBean::class.java)
}
