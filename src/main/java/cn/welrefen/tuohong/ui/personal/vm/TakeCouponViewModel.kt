/*
 * Loads coupon centre pages into takeData and claims a coupon by id into resultData. The two
 * LiveData are separate, so a claim's answer never replaces the list page an observer already
 * holds.
 */
package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.TakeCouponBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class TakeCouponViewModel : BaseViewModel() {

    val takeData = MutableLiveData<TakeCouponBean>()
    val resultData = MutableLiveData<BaseBean>()

    /** One page of the coupon centre, 10 a page. */
    fun getAllCoupons(page: Int) = request(takeData, RetrofitClient.serverApi.getCoupons(page, 10), TakeCouponBean::class.java)

    fun takeCoupon(couponId: Int) = request(resultData, RetrofitClient.serverApi.takeCoupon(couponId), BaseBean::class.java)
}
