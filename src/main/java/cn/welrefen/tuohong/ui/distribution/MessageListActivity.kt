/*
 * Shows received messages as a vertical list with pull-to-refresh and paged load-more, and opens a
 * chat screen when an entry is tapped. Both gestures call refresh or loadMore, which set isRefresh
 * and currentPage and then ask the view model for that page of received messages. One LiveData
 * observer in initData sends each successful response to doneRefresh, which replaces dataList, or
 * to doneLoadMore, which appends to it. On an error it toasts the message. dataList is shared with
 * the adapter, so each change ends in notifyDataSetChanged.
 */
package cn.welrefen.tuohong.ui.distribution

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.adapter.MessageListAdapter
import cn.welrefen.tuohong.ui.distribution.vm.MessageListViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

import kotlinx.android.synthetic.main.activity_message_list.*

// 消息
class MessageListActivity: ArchActivity<MessageListViewModel>() {

    // Holds dataList itself, so rows change only through that list.
    private lateinit var adapter: MessageListAdapter
    // Tells the observer whether the pending response belongs to a refresh or to a load more.
    private var isRefresh: Boolean = false
    private val dataList = mutableListOf<MessageListBean.DataBean>()
    // Page last requested; it is 1 right after a refresh.
    private var currentPage = 1

    override fun setContentLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.your_message)
        adapter = MessageListAdapter(dataList)
        message_list_rv.layoutManager = LinearLayoutManager(this)
        message_list_rv.itemAnimator = DefaultItemAnimator()
        val decoration = Decoration(0, DimensionCompat.dp2px(this, 1f), true, false)
        message_list_rv.addItemDecoration(decoration)
        message_list_rv.adapter = adapter
        // Opens SendMessageActivity with the sender's customer_name and from_customer_id, under
        // the same "firstName" and "customerId" keys that MemberOrTeamActivity uses.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, BaseViewHolder>, _: View, position: Int ->
            val dataBean =
                adapter.getItem(position) as MessageListBean.DataBean
            val firstName = dataBean.customer_name
            val customerId = dataBean.from_customer_id
            val bundle = Bundle()
            bundle.putString("firstName", firstName)
            bundle.putInt("customerId", customerId)
            launchActivity(SendMessageActivity::class.java, bundle)
        }
        message_list_refresh.setRefreshHeader(MaterialHeader(this))
        message_list_refresh.setRefreshFooter(BallPulseFooter(this))
        message_list_refresh.setOnRefreshListener {
            refresh()
        }
        message_list_refresh.setOnLoadMoreListener {
            loadMore()
        }
        // Starts the first load through the refresh listener, so page 1 is fetched.
        message_list_refresh.autoRefresh()
        initData()
    }

    private fun initData(){
        getViewModel().getMessageListData().observe(this, Observer {
            // A success is handled according to isRefresh as it stands when the response arrives,
            // so it follows the latest request.
            if (it.errorCode == HttpCode.SUCCESS.code){
                if (isRefresh){
                    doneRefresh(it)
                }else{
                    doneLoadMore(it)
                }
            }else if (it.errorCode != HttpCode.SUCCESS.code){
                if (isRefresh){
                    message_list_refresh.finishRefresh(false)
                }else{
                    // The failed page is asked for again by the next load more.
                    currentPage --
                    message_list_refresh.finishLoadMore(false)
                }
                message_list_refresh.finishRefresh(false)
                toastShort(this, it.message)
            }
        })
    }

    private fun refresh(){
        isRefresh = true
        currentPage = 1
        getViewModel().getRecieveMessage(currentPage)
    }

    private fun loadMore(){
        isRefresh = false
        // Example: after a refresh and three load mores the page is 4; if the fourth request
        // fails, the observer sets it back to 3, so the next try asks for 4 again.
        currentPage ++
        getViewModel().getRecieveMessage(currentPage)
    }

    private fun doneRefresh(messageListBean: MessageListBean?){
        if (messageListBean != null){
            message_list_refresh.finishRefresh()
            // An empty first page clears any old messages and shows the empty view.
            if (messageListBean.data.isEmpty()){
                dataList.clear()
                adapter.notifyDataSetChanged()
                message_list_v_empty.show()
            }else{
                message_list_v_empty.hide()
                dataList.clear()
                dataList.addAll(messageListBean.data)
                adapter.notifyDataSetChanged()
            }
        }else{
            message_list_refresh.finishRefresh(false)
        }
    }

    private fun doneLoadMore(messageListBean: MessageListBean?){
        if (messageListBean != null){
            // An empty page ends paging, and the footer is told there is no more data.
            if (messageListBean.data.size > 0){
                message_list_refresh.finishLoadMore()
                dataList.addAll(messageListBean.data)
                adapter.notifyDataSetChanged()
            }else{
                message_list_refresh.finishLoadMoreWithNoMoreData()
            }
        }else{
            message_list_refresh.finishLoadMore(false)
        }
    }

}
