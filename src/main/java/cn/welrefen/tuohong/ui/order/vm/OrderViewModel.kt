/*
 * Holds the order LiveData that both order screens observe. getOrder hands the server call to the
 * shared request helper, which fills orderData with the parsed OrderBean.
 */
package cn.welrefen.tuohong.ui.order.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class OrderViewModel : BaseViewModel() {

    val orderData = MutableLiveData<OrderBean>()

    fun getOrder(orderId: Int) = request(orderData, RetrofitClient.serverApi.getOrder(orderId), OrderBean::class.java)
}
