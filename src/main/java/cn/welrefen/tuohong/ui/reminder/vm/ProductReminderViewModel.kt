/*
 * Posts a stock or price reminder for a product through the shared request helper. The server's
 * base answer goes to reminderData, where the reminder screen reads its message and code.
 */
package cn.welrefen.tuohong.ui.reminder.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class ProductReminderViewModel : BaseViewModel() {

    val reminderData = MutableLiveData<BaseBean>()

    /** [type] "arrival" or "price" (with [price]). */
    fun addReminder(productId: Int, type: String, price: String?) =
        request(reminderData, RetrofitClient.serverApi.addReminder(productId, type, price), BaseBean::class.java)
}
