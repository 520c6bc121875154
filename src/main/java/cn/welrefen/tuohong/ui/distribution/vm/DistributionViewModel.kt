/*
 * Holds one LiveData per request: the centre's data, the commission figures and the list pages.
 * Each getter starts a request whose answer is set on its own LiveData, and observers tell success
 * from failure by errorCode.
 */
package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CommissionBean
import cn.welrefen.tuohong.bean.cloud.DistributionBean
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

// The distribution centre, the commission screen and the centre's plain lists.
class DistributionViewModel : BaseViewModel() {

    val distributionData = MutableLiveData<DistributionBean>()
    val commissionData = MutableLiveData<CommissionBean>()
    /**
     * All four lists answer into this one LiveData, so a screen has to read it against the list it
     * last asked for.
     */
    val listData = MutableLiveData<DistributionListBean>()

    fun getDistributionData() = request(distributionData, RetrofitClient.serverApi.getDistribution(), DistributionBean::class.java)

    fun getCommission() = request(commissionData, RetrofitClient.serverApi.getCommission(), CommissionBean::class.java)

    // list: heroes, orders, products or topics
    fun getList(list: String, page: Int) =
        request(listData, RetrofitClient.serverApi.getDistributionList(list, page), DistributionListBean::class.java)
}
