/*
 * Shows a three-column grid of either members or a team, chosen by the "type" extra, with
 * pull-to-refresh, paged load-more and four level filters. The initial setup and each filter tap
 * call refreshAndLode to bind the refresh and load-more listeners to one level. autoRefresh then
 * fires a refresh through those listeners. refresh and loadMore set isRefresh and currentPage
 * before asking the view model, and the single LiveData observer in initData reads isRefresh to
 * decide whether a response replaces the list or is appended to it. memberOrTeamList is shared
 * with the adapter, so every change to it is followed by notifyDataSetChanged.
 */
package cn.welrefen.tuohong.ui.distribution

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.MemberOrTeamBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.adapter.MemberOrTeamAdapter
import cn.welrefen.tuohong.ui.distribution.vm.MemberOrTeamViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.GridDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

import kotlinx.android.synthetic.main.activity_member_or_team.*

//  我的会员或者团队
class MemberOrTeamActivity: ArchActivity<MemberOrTeamViewModel>(),View.OnClickListener {

    // Built over memberOrTeamList itself, so rows change by editing that list and then notifying
    // the adapter.
    private lateinit var adapter: MemberOrTeamAdapter
    // Set by refresh and loadMore just before each request, and read by the observer to route the
    // next response.
    private var isRefresh: Boolean = false
    private val memberOrTeamList = mutableListOf<MemberOrTeamBean.DataBean>()
    // Page last requested; it is reset to 1 on refresh and grows by one on each load more.
    private var currentPage = 1

    // Read from the "type" extra, where 1 lists members and 2 lists the team; only type 2 makes
    // items clickable.
    private var type = 0

    override fun setContentLayout(): Int {
        return R.layout.activity_member_or_team
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        // Without extras the method stops here, so the grid, the refresh views and the filter
        // buttons are never set up.
        if (intent.extras == null) return
        val bundle = intent.extras!!
        adapter = MemberOrTeamAdapter(memberOrTeamList)
        val gridLayoutManager = GridLayoutManager(this, 3)
        val gridDecoration = GridDecoration(DimensionCompat.dp2px(this, 1f))
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        member_team_rv.layoutManager = gridLayoutManager
        member_team_rv.itemAnimator = DefaultItemAnimator()
        member_team_rv.addItemDecoration(gridDecoration)
        member_team_rv.adapter = adapter
        // Only team entries open SendMessageActivity, passing the entry's firstname and
        // customer_id under the keys "firstName" and "customerId".
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, BaseViewHolder>, _: View, position: Int ->
            if (type == 2){
                val dataBean =
                    adapter.getItem(position) as MemberOrTeamBean.DataBean
                val firstName = dataBean.firstname
                val customerId = dataBean.customer_id
                val mBundle = Bundle()
                mBundle.putString("firstName", firstName)
                mBundle.putInt("customerId", customerId)
                launchActivity(SendMessageActivity::class.java, mBundle)
            }
        }
        member_team_refresh.setRefreshHeader(MaterialHeader(this))
        member_team_refresh.setRefreshFooter(BallPulseFooter(this))
        // The click listener above reads type only when a tap happens, so assigning it here still
        // takes effect for clicks.
        type = bundle.getInt("type")
        // Level 0 is the same level the all button uses; any other type leaves no refresh or
        // load-more listener, so autoRefresh then requests nothing.
        when (type){
            1 -> {
                findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.my_member)
                refreshAndLode(0)
            }
            2 -> {
                findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.my_team)
                refreshAndLode(0)
            }
        }
        // Triggers the refresh listener bound above, which calls refresh and fetches page 1.
        member_team_refresh.autoRefresh()
        initData()
        member_team_all.setOnClickListener(this)
        member_team_first.setOnClickListener(this)
        member_team_second.setOnClickListener(this)
        member_team_three.setOnClickListener(this)
    }

    private fun initData(){
        getViewModel().getMemberOrTeamData().observe(this, Observer {
           // A success goes to doneRefresh or doneLoadMore according to isRefresh at the moment
           // the response arrives.
           if (it.errorCode == HttpCode.SUCCESS.code){
               if (isRefresh){
                   doneRefresh(it)
               }else{
                   doneLoadMore(it)
               }
           }else if (it.errorCode != HttpCode.SUCCESS.code){
               if (isRefresh){
                   member_team_refresh.finishRefresh(false)
               }else{
                   // The failed page is asked for again by the next load more.
                   currentPage --
                   member_team_refresh.finishLoadMore(false)
               }
               member_team_refresh.finishRefresh(false)
               toastShort(this, it.message)
           }
        })
    }

    private fun refresh(level: Int){
        isRefresh = true
        currentPage = 1
        if (type == 1){
            getViewModel().getMemberData(currentPage, level)
        }else if (type ==2){
            getViewModel().getTeamData(currentPage, level)
        }
    }

    private fun loadMore(level: Int){
        isRefresh = false
        // Example: after a refresh the page is 1, so this asks for page 2; if that request fails,
        // the observer sets it back to 1.
        currentPage ++
        if (type == 1){
            getViewModel().getMemberData(currentPage, level)
        }else if (type ==2){
            getViewModel().getTeamData(currentPage, level)
        }
    }

    private fun doneRefresh(memberOrTeamBean: MemberOrTeamBean?){
        if (memberOrTeamBean != null){
            member_team_refresh.finishRefresh()
            // An empty first page clears the old rows, such as a previous filter's results, and
            // shows the empty view.
            if (memberOrTeamBean.data.isEmpty()){
                memberOrTeamList.clear()
                adapter.notifyDataSetChanged()
                member_team_v_empty.show()
            }else{
                member_team_v_empty.hide()
                memberOrTeamList.clear()
                memberOrTeamList.addAll(memberOrTeamBean.data)
                adapter.notifyDataSetChanged()
            }
        }else{
            member_team_refresh.finishRefresh(false)
        }
    }

    private fun doneLoadMore(memberOrTeamBean: MemberOrTeamBean?){
        if (memberOrTeamBean != null){
            // An empty page is taken as the end of the data, and the footer is told there is
            // nothing more to load.
            if (memberOrTeamBean.data.size > 0){
                member_team_refresh.finishLoadMore()
                memberOrTeamList.addAll(memberOrTeamBean.data)
                adapter.notifyDataSetChanged()
            }else{
                member_team_refresh.finishLoadMoreWithNoMoreData()
            }
        }else{
            member_team_refresh.finishLoadMore(false)
        }
    }

    override fun onClick(view: View?) {
        // The four buttons map to levels 0 to 3; each rebinds both listeners to its level and then
        // refreshes from page 1.
        when(view!!.id){
            R.id.member_team_all -> {
                refreshAndLode(0)
                member_team_refresh.autoRefresh()
            }
            R.id.member_team_first -> {
                refreshAndLode(1)
                member_team_refresh.autoRefresh()
            }
            R.id.member_team_second -> {
                refreshAndLode(2)
                member_team_refresh.autoRefresh()
            }
            R.id.member_team_three -> {
                refreshAndLode(3)
                member_team_refresh.autoRefresh()
            }
        }
    }

    // Replaces both listeners without requesting anything itself, so later pulls and load-mores
    // keep this level until another filter is tapped.
    private fun refreshAndLode(level: Int){
        member_team_refresh.setOnRefreshListener {
            refresh(level)
        }
        member_team_refresh.setOnLoadMoreListener {
            loadMore(level)
        }
    }

}
