package cn.welrefen.tuohong.ui.cart.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.bean.cloud.AddressBean
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.functions.Consumer

class CheckoutViewModel : CheckoutUpdateViewModel() {

    val addressData = MutableLiveData<AddressBean>()
    val commitOrderData = MutableLiveData<OrderBean>()

    /** Starts the checkout of the selected cart products. */
    fun checkout(groupBuying: String?, bargainId: Int?) {
        post(RetrofitClient.serverApi.checkout(groupBuying, bargainId))
    }

    /** Loads the customer's addresses; the default one is marked. */
    fun getDefaultAddress() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getAddresses(),
            Consumer {
                addressData.postValue(it)
            },
            Consumer {
                addressData.postValue(getErrorBean(it, AddressBean::class.java))
            }
        )
    }

    fun commitOrder(groupBuying: String?, bargainId: Int?) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.commitOrder(groupBuying, bargainId),
            Consumer {
                commitOrderData.postValue(it)
            },
            Consumer {
                commitOrderData.postValue(getErrorBean(it, OrderBean::class.java))
            }
        )
    }
}
