package cn.welrefen.tuohong.ui.order.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class OrderViewModel : BaseViewModel() {

    val orderData = MutableLiveData<OrderBean>()

    fun getOrder(orderId: Int) = post(RetrofitClient.serverApi.getOrder(orderId))

    /** Asks the shop for the order's payment state once the payment provider has answered. */
    fun pay(orderId: Int) = post(RetrofitClient.serverApi.pay(orderId))

    private fun post(observable: Observable<OrderBean>) {
        rxHttpSubscribe(
            this,
            observable,
            Consumer {
                orderData.postValue(it)
            },
            Consumer {
                orderData.postValue(getErrorBean(it, OrderBean::class.java))
            }
        )
    }
}
