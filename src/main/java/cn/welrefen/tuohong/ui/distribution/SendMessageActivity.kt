/*
 * Shows one customer's message list page by page and lets the user send that customer a new
 * message; the customer comes from the intent extras. Pull-to-refresh and load-more call refresh
 * or loadMore, which set isRefresh and currentPage before asking the view model for a page. The
 * messageListData observer in initData then uses isRefresh to route the reply to doneRefresh or
 * doneLoadMore. Those handlers change dataList in place and then notify the adapter. A successful
 * send clears the input and triggers a refresh from page 1. Without extras no views are wired and
 * adapter stays unset.
 */
package cn.welrefen.tuohong.ui.distribution

import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.distribution.adapter.MessageListAdapter
import cn.welrefen.tuohong.ui.distribution.vm.SendMessageViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.EmptyView
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration

import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

/**
 * @description：Send Message Activity
 */
class SendMessageActivity : ArchActivity<SendMessageViewModel>() {

    /**
     * Data Source
     */
    private val dataList = arrayListOf<MessageListBean.DataBean>()
    /**
     * Set only inside the extras block of initView, so the result handlers below rely on that
     * block having run; it is built over dataList, which the handlers mutate before notifying it.
     */
    private lateinit var adapter: MessageListAdapter

    /**
     * Refresh Flag
     */
    private var isRefresh = false

    /**
     * Current Page
     */
    private var currentPage = 1

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.send_message)

        intent.extras?.let { bundle ->
            val customerId = bundle.getInt("customerId", 0)
            val firstName = bundle.getString("firstName")
            findViewById<TextView>(R.id.to_name).text = firstName

            // initialize the adapter
            adapter = MessageListAdapter(dataList)
            findViewById<RecyclerView>(R.id.message_rv).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.message_rv).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.message_rv).addItemDecoration(
                Decoration(
                    0,
                    DimensionCompat.dp2px(this, 1f),
                    true,
                    false
                )
            )
            findViewById<RecyclerView>(R.id.message_rv).adapter = adapter

            // 设置下拉刷新
            findViewById<SmartRefreshLayout>(R.id.message_refresh).apply {
                setRefreshHeader(MaterialHeader(this@SendMessageActivity))
                setRefreshFooter(BallPulseFooter(this@SendMessageActivity))
                setOnRefreshListener { refresh(customerId) }
                setOnLoadMoreListener { loadMore(customerId) }
                // Fires the refresh listener at once, so the first page always arrives through
                // refresh with page 1 and replaces the list.
                autoRefresh()
            }

            // 初始化数据
            initData()

            // click send message event
            findViewById<TextView>(R.id.message_btn).setOnClickListener {
                val messageStr = findViewById<EditText>(R.id.message_et).text.toString()
                // Whitespace-only or empty input sends nothing and gives no feedback.
                if (findViewById<EditText>(R.id.message_et).text.toString().isNotBlank()) {
                    viewModel.sendMessage(customerId, messageStr)
                }
            }

            // send message result
            viewModel.baseData.observe(this) {
                // The server message is toasted whether the send succeeded or failed.
                toastShort(this, it.message)
                if (it.errorCode == HttpCode.SUCCESS.code) {
                    findViewById<EditText>(R.id.message_et).setText(null)
                    // 设置下拉刷新
                    findViewById<SmartRefreshLayout>(R.id.message_refresh).apply {
                        setOnRefreshListener { refresh(customerId) }
                        // After a successful send the list is reloaded from page 1 rather than
                        // appended to.
                        autoRefresh()
                    }
                }
            }
        }
    }

    private fun initData() {
        viewModel.messageListData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // The flag from the latest refresh or loadMore call decides the handler; after
                // loadMore moves to page 3, a success appends that page via doneLoadMore.
                if (isRefresh) doneRefresh(it) else doneLoadMore(it)
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                // Stops whichever animation is running; the refresh is also finished below either
                // way. A failed page is asked for again by the next load more.
                if (isRefresh) findViewById<SmartRefreshLayout>(R.id.message_refresh).finishRefresh(false)
                else {
                    // Undoes the increment from loadMore: if page 3 fails, currentPage drops back
                    // to 2.
                    currentPage -= 1
                    findViewById<SmartRefreshLayout>(R.id.message_refresh).finishLoadMore(false)
                }
                findViewById<SmartRefreshLayout>(R.id.message_refresh).finishRefresh(false)
                toastShort(this, it.message)
            }
        }
    }

    /**
     * Refresh Event
     */
    fun refresh(customerId: Int) {
        // Resetting the page means a later load more asks for page 2, whatever was loaded before.
        isRefresh = true
        currentPage = 1
        viewModel.getMessageData(currentPage, customerId)
    }

    /**
     * LoadMore Event
     */
    private fun loadMore(customerId: Int) {
        isRefresh = false
        // Incremented before the request; only the error branch in initData rolls it back.
        currentPage += 1
        viewModel.getMessageData(currentPage, customerId)
    }

    /**
     * Processing refresh results
     */
    private fun doneRefresh(messageListBean: MessageListBean?) {
        // A null reply stops the animation as failed and leaves dataList and the empty view
        // untouched.
        if (messageListBean != null) {
            findViewById<SmartRefreshLayout>(R.id.message_refresh).finishRefresh()
            // Judge the data list
            if (messageListBean.data.isEmpty()) {
                // clear the data list
                dataList.clear()
                // notify dataSetChanged with adapter.
                adapter.notifyDataSetChanged()
                // show empty view
                findViewById<EmptyView>(R.id.message_v_empty).show()
            } else {
                // hidden empty view
                findViewById<EmptyView>(R.id.message_v_empty).hide()

                // clear data list
                dataList.clear()

                // addAll messageBean data options.
                dataList.addAll(messageListBean.data)

                // notify dataSetChanged with adapter
                adapter.notifyDataSetChanged()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.message_refresh).finishRefresh(false)
        }
    }

    /**
     * Processing Loadmore  Results
     */
    private fun doneLoadMore(messageListBean: MessageListBean?) {
        if (messageListBean != null) {
            // An empty page does not roll back currentPage, so it stays on the page that came back
            // empty.
            if (messageListBean.data.size > 0) {
                // notify the finish of load more
                findViewById<SmartRefreshLayout>(R.id.message_refresh).finishLoadMore()
                // add data to the data list
                dataList.addAll(messageListBean.data)
                // notify dataSetChanged with adapter
                adapter.notifyDataSetChanged()
            } else {
                // Tells the footer there are no more pages instead of reporting a failure.
                findViewById<SmartRefreshLayout>(R.id.message_refresh).finishLoadMoreWithNoMoreData()
            }
        } else {
            // A null reply ends load more as failed without changing currentPage or the list.
            findViewById<SmartRefreshLayout>(R.id.message_refresh).finishLoadMore(false)
        }
    }

    override fun setContentLayout() = R.layout.activity_send_message

}
