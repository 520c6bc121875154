package cn.welrefen.tuohong.ui.reminder.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class ProductReminderViewModel : BaseViewModel() {

    val reminderData = MutableLiveData<BaseBean>()

    /** [type] "arrival" or "price" (with [price]). */
    fun addReminder(productId: Int, type: String, price: String?) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.addReminder(productId, type, price),
            Consumer {
                reminderData.postValue(it)
            },
            Consumer {
                reminderData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }
}
