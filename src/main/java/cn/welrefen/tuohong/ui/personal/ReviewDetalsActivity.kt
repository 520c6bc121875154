/*
 * Shows a paged, pull-to-refresh list of reviews for one product taken from the launching intent's
 * extras, and opens the rating screen from a row's button. The refresh and load-more callbacks ask
 * the view model for a page. One observer on its review data sends each reply to handleData, which
 * either replaces or appends to the shared list behind the adapter. The isRefresh flag is set just
 * before each request, and it tells that observer which kind of reply it is getting and so which
 * finish call to make on the refresh layout. A successful rating returns here and starts a fresh
 * refresh.
 */
package cn.welrefen.tuohong.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.personal.vm.ReviewDetalsViewModel
import cn.welrefen.tuohong.ui.product.adapter.ReviewAdapter
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.common_activity_recycler.*

class ReviewDetalsActivity : ArchActivity<ReviewDetalsViewModel>(), OnRefreshLoadMoreListener {
    private lateinit var adapter: ReviewAdapter
    // The adapter is built on this list, and handleData changes it in place and then notifies the
    // adapter; replacing the reference would leave the adapter showing the old list.
    private val dataList = ArrayList<ReviewBean.DataBean>()
    // Holds the last page number asked for. Refresh sets it to 1 and load more increments it
    // before the request, so after a refresh the next load more asks for page 2.
    private var page = 0
    private var productId = 0
    private var orderProductId: Int? = 0
    private var filterRatingLevel: String? = null
    private var isRefresh = true
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isRefresh = false
        // The increment happens before the call, so this request asks for the page after the last
        // one.
        viewModel.getAllReviews(productId, ++page, filterRatingLevel, null, orderProductId)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        viewModel.getAllReviews(productId, 1.also { page = it }, filterRatingLevel, null, orderProductId)
    }


    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.order_review)
        // Without extras, the adapter and the observer are never set up and no request is made.
        if (intent.extras == null) return
        setResult(Activity.RESULT_CANCELED)
        productId = intent.extras!!.getInt("productId")
        // getInt gives 0 when the key is missing, so orderProductId is never null here.
        orderProductId = intent.extras!!.getInt("order_product_id")
        adapter = ReviewAdapter(dataList)
        common_rv.addItemDecoration(Decoration(ContextCompat.getColor(this, R.color.bg_color),
                        DimensionCompat.dp2px(this,10f), true, false))
        val layoutManager = LinearLayoutManager(this)

       common_rv.run {
            this.layoutManager = layoutManager
            adapter = this@ReviewDetalsActivity.adapter
        }

        common_refresh.setRefreshHeader(MaterialHeader(this))
        common_refresh.setEnableRefresh(true)
        common_refresh.setEnableLoadMore(true)
        common_refresh.setOnRefreshLoadMoreListener(this)

        common_v_empty.setText(R.string.no_reviews)
        viewModel.reviewData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                handleData(it)
            } else {
                toastShort(this, it.message)
                // A failed page is asked for again by the next load more.
                if (isRefresh) {
                    common_refresh.finishRefresh(false)
                } else {
                    page--
                    common_refresh.finishLoadMore(false)
                }
            }
        })
        // The row button passes the row's product id and order product id to the rating screen
        // under request code 100, which onActivityResult checks for.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ReviewBean.DataBean
            when (view.id) {
                R.id.review_btn -> {
                    val bundle = Bundle()
                    bundle.putInt("id", item.product_id)
                    bundle.putInt("orderId", item.order_product_id)
                    launchActivityForResult(RatingActivity::class.java, bundle, 100)
                }
            }
        }
        // Starts the first load through onRefresh, so page 1 is fetched with isRefresh true.
        common_refresh.autoRefresh()
    }

    private fun handleData(it: ReviewBean) {
        if (isRefresh) {
            // A refresh that returns null data keeps the old rows and only marks the refresh as
            // failed.
            if (it.data == null) {
                common_refresh.finishRefresh(false)
                return
            }
            common_refresh.finishRefresh()
            dataList.clear()
            if (it.data.isEmpty()) {
                common_v_empty.show()
            } else {
                common_v_empty.hide()
                dataList.addAll(it.data!!)
            }
            adapter.notifyDataSetChanged()
        } else {
            if (it.data == null) {
                // Takes back the increment from onLoadMore so the same page is asked for again.
                page--
                common_refresh.finishLoadMore(false)
                return
            }
            // An empty page ends paging, so the layout stops offering load more.
            if (it.data.isEmpty()) {
                common_refresh.finishLoadMoreWithNoMoreData()
            } else {
                common_refresh.finishLoadMore()
                dataList.addAll(it.data!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.common_activity_recycler
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 100 matches the launch in the row's click listener.
            100 -> if (resultCode == Activity.RESULT_OK) {
                //评价成功
                common_refresh.autoRefresh()
            }
        }
    }
}
