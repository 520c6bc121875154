/*
 * Loads pages of members or of the team into one LiveData that is exposed read-only.
 */
package cn.welrefen.tuohong.ui.distribution.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.MemberOrTeamBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class MemberOrTeamViewModel : BaseViewModel() {

    private val data = MutableLiveData<MemberOrTeamBean>()

    /**
     * Read-only view, so only this class posts.
     */
    fun getMemberOrTeamData(): LiveData<MemberOrTeamBean> = data

    // level 0 is all levels, 1 to 3 one level
    fun getMemberData(page: Int, level: Int) = load("members", page, level)

    fun getTeamData(page: Int, level: Int) = load("team", page, level)

    /**
     * who is "members" or "team"; both answers land in data, so an observer cannot tell them apart
     * by where they came from.
     */
    private fun load(who: String, page: Int, level: Int) =
        request(data, RetrofitClient.serverApi.getMemberOrTeam(who, page, level), MemberOrTeamBean::class.java)
}
