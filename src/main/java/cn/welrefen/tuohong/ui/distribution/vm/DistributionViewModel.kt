package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CommissionBean
import cn.welrefen.tuohong.bean.cloud.DistributionBean
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.functions.Consumer

// The distribution centre, the commission screen and the centre's plain lists.
class DistributionViewModel : BaseViewModel() {

    val distributionData = MutableLiveData<DistributionBean>()
    val commissionData = MutableLiveData<CommissionBean>()
    val listData = MutableLiveData<DistributionListBean>()

    fun getDistributionData_2() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getDistribution(),
            Consumer { distributionData.postValue(it) },
            Consumer { distributionData.postValue(getErrorBean(it, DistributionBean::class.java)) }
        )
    }

    fun getCommission() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getCommission(),
            Consumer { commissionData.postValue(it) },
            Consumer { commissionData.postValue(getErrorBean(it, CommissionBean::class.java)) }
        )
    }

    // list: heroes, orders, products or topics
    fun getList(list: String, page: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getDistributionList(list, page),
            Consumer { listData.postValue(it) },
            Consumer { listData.postValue(getErrorBean(it, DistributionListBean::class.java)) }
        )
    }
}
