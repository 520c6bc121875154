package cn.welrefen.tuohong.ui.cart.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * The checkout update that every checkout picker sends (address, payment, shipping, coupon, gift
 * card, reward points, balance, comment). The updated checkout, or the failure, goes to checkoutData.
 */
open class CheckoutUpdateViewModel : BaseViewModel() {

    val checkoutData = MutableLiveData<CheckoutBean>()

    fun updateCheckout(type: String, value: String, groupBuying: String?, bargainId: Int) {
        post(RetrofitClient.serverApi.updateCheckout(type, value, groupBuying, bargainId))
    }

    protected fun post(observable: Observable<CheckoutBean>) {
        rxHttpSubscribe(
            this,
            observable,
            Consumer {
                checkoutData.postValue(it)
            },
            Consumer {
                checkoutData.postValue(getErrorBean(it, CheckoutBean::class.java))
            }
        )
    }
}
