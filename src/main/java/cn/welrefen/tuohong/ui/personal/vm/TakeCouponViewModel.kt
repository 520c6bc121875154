package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.TakeCouponBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class TakeCouponViewModel : BaseViewModel() {

    val takeData = MutableLiveData<TakeCouponBean>()
    val resultData = MutableLiveData<BaseBean>()

    /** One page of the coupon centre, 10 a page. */
    fun getAllCoupons(page: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.getCoupons(page, 10),
            Consumer { takeData.postValue(it) },
            Consumer { takeData.postValue(getErrorBean(it, TakeCouponBean::class.java)) })
    }

    fun takeCoupon(couponId: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.takeCoupon(couponId),
            Consumer { resultData.postValue(it) },
            Consumer { resultData.postValue(getErrorBean(it, BaseBean::class.java)) })
    }
}
