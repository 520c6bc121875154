/*
 * Backs check-in with two independent calls, neither of which waits for the other. addCheckin
 * posts its result to addCheckData, and getChieckIn loads the check-in record into checkData.
 */
package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.CheckinBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class SignViewModel : BaseViewModel() {

    val addCheckData = MutableLiveData<BaseBean>()
    val checkData = MutableLiveData<CheckinBean>()

    fun addCheckin() = request(addCheckData, RetrofitClient.serverApi.addCheckin(), BaseBean::class.java)

    fun getChieckIn() = request(checkData, RetrofitClient.serverApi.getCheckin(), CheckinBean::class.java)
}
