/*
 * Lists coupons page by page and lets the user take one after confirming. A refresh asks for page
 * 1 and replaces the list, and a load-more asks for the next page and appends to it. `isRefresh`
 * and `currentPage` record the last request so the `takeData` observer knows which of these to
 * apply and which finish call to make. Tapping a row opens a confirm popup whose confirmation
 * calls `takeCoupon`; the `resultData` observer shows the message and, on success, reloads from
 * page 1.
 */
package cn.welrefen.tuohong.ui.personal

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.CouponBean
import cn.welrefen.tuohong.bean.cloud.TakeCouponBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.personal.adapter.CouponAdapter
import cn.welrefen.tuohong.ui.personal.vm.TakeCouponViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.common_activity_recycler.*

class TakeCouponActivity : ArchActivity<TakeCouponViewModel>() {
    private lateinit var adapter: CouponAdapter
    private val dataList = ArrayList<CouponBean.CouponsBean>()
    // Set before every request and read when its result arrives: true for a refresh, false for a
    // load-more.
    private var isRefresh = true
    // Pages count from 1; a refresh resets to 1.
    private var currentPage = 1

    override fun setContentLayout() = R.layout.common_activity_recycler

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.coupon)
        adapter = CouponAdapter(dataList)
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as CouponBean.CouponsBean
            takeCoupon(item)
        }
        common_refresh.setEnableRefresh(true)
        common_refresh.setEnableLoadMore(true)
        common_refresh.setRefreshHeader(MaterialHeader(this))
        common_refresh.setOnRefreshListener { refreshData() }
        common_refresh.setOnLoadMoreListener { loadMoreData() }
        // Starts the first load through the refresh listener, so page 1 is requested by
        // `refreshData`.
        common_refresh.autoRefresh()
        viewModel.takeData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                handleData(it)
            } else {
                // On failure, the loading dialog goes, the message shows and the pending refresh or
                // load-more is finished as failed. Which one depends on the last request made; a
                // failed page is asked for again by the next load more.
                dismissLoadingDialog()
                toastShort(this, it.message)
                if (isRefresh) {
                    common_refresh.finishRefresh(false)
                } else {
                    currentPage -= 1
                    common_refresh.finishLoadMore(false)
                }
            }
        })
        viewModel.resultData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                toastShort(this, it.message)
                // A taken coupon triggers a full reload from page 1 so the list reflects the
                // change.
                common_refresh.autoRefresh()
            } else {
                toastShort(this, it.message)
            }
        })
    }

    private fun refreshData() {
        isRefresh = true
        currentPage = 1
        viewModel.getAllCoupons(currentPage)
        // The dialog is closed by `handleData` on success or by the failure branch of the
        // `takeData` observer.
        showLoadingDialog()
    }

    private fun loadMoreData() {
        isRefresh = false
        // For example, after a refresh has loaded page 1, the first load-more asks for page 2.
        currentPage += 1
        viewModel.getAllCoupons(currentPage)
        showLoadingDialog()
    }

    private fun handleData(data: TakeCouponBean) {
        dismissLoadingDialog()
        // A refresh always replaces the whole list; an empty page 1 clears it and shows the empty
        // view instead.
        if (isRefresh) {
            common_refresh.finishRefresh()
            if (data.data.isEmpty()) {
                common_v_empty.show()
                dataList.clear()
            } else {
                common_v_empty.hide()
                dataList.clear()
                dataList.addAll(data.data)

            }
            adapter.notifyDataSetChanged()
        } else {
            // An empty later page ends loading with the footer marked as having no more data, and
            // nothing is appended.
            if (data.data.isEmpty()) {
                common_refresh.finishLoadMoreWithNoMoreData()
            } else {
                common_refresh.finishLoadMore()
                dataList.addAll(data.data)
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun takeCoupon(bean: CouponBean.CouponsBean) {
        // The request and its loading dialog start only when the user confirms; cancelling does
        // nothing.
        XPopup.Builder(this).asConfirm(getString(R.string.coupon), getString(R.string.confirm_take_coupon)
        ) {
            viewModel.takeCoupon(bean.coupon_id)
            showLoadingDialog()
        }.show()
    }
}
