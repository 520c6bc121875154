/*
 * Sends an add-to-cart request and posts the outcome to addCartData: the server's CartBean on
 * success, or one built from the error by getErrorBean. An observer therefore reads both cases
 * from the same bean type.
 */
package cn.welrefen.tuohong.ui.suit.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CartBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.functions.Consumer

class SuitViewModel : BaseViewModel() {

    val addCartData = MutableLiveData<CartBean>()

    fun addCart(
        productId: Int,
        quantity: String,
        group_buying: String?,
        options: String?,
    ) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.addCart(productId, quantity, group_buying, options, 0),
            Consumer {
                addCartData.postValue(it)
            },
            Consumer {
                addCartData.postValue(getErrorBean(it, CartBean::class.java))
            }
        )
    }

}
