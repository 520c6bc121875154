/*
 * Shows a paged list of reviews for one product, optionally filtered by rating level and by
 * whether reviews have images, with pull-to-refresh and load-more. The factory methods store the
 * product id and filters in the arguments. initView reads them back, wires up the list and refresh
 * layout, and observes the view model's review results. onRefresh and onLoadMore set isRefresh and
 * page before they ask the view model for a page. When the result arrives, the observer and
 * handleData use isRefresh to decide whether it replaces the list or appends to it, and they step
 * page back when a load more fails.
 */
package cn.welrefen.tuohong.ui.product.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchFragment
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.product.ProductDetailViewModel
import cn.welrefen.tuohong.ui.product.adapter.ReviewAdapter
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.decoration.Decoration
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_custom_review.*

class CustomeReviewFragment : ArchFragment<ProductDetailViewModel>(), OnRefreshLoadMoreListener {

    // Both filters stay null when the arguments lack them, and they are passed unchanged to every
    // getAllReviews call.
    private var filterRatingLevel: String? = null
    private var filter_has_image: String? = null

    private var productId: Int = 0
    private val dataList = mutableListOf<ReviewBean.DataBean>()
    // Each request sets this before it is sent, and its result is read against it, so the observer
    // knows whether the reply belongs to a refresh or a load more.
    private var isRefresh = true
    private lateinit var adapter: ReviewAdapter
    // Starts at 0. Each refresh resets it to 1 and each load more adds one, so after a refresh the
    // next load more asks for page 2.
    private var page = 0

    override fun initFragment() {

    }

    // Each tab keeps its own model, so a tab only receives its own pages.
    override fun viewModelOwner() = this

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.isRefresh = false
        this.page++
        viewModel.getAllReviews(productId, page,filterRatingLevel,filter_has_image)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.isRefresh = true
        this.page = 1
        viewModel.getAllReviews(productId, page,filterRatingLevel,filter_has_image)
    }

    override fun setLazyData() {
        // autoRefresh reaches onRefresh through the listener set in initView. The safe call skips
        // it while the view does not exist.
        common_review_refresh?.let { it.autoRefresh() }
    }

    override fun setOnPause() {
    }

    /**
     * 初始化View
     */
    override fun initView()
    {


        // Without arguments the list is never wired and no reviews are requested.
        val args = arguments ?: return

        // Bundle.getInt returns 0 for a missing key, so the fragment made by newInstance() asks
        // for product id 0.
        productId = args.getInt("productId")

        filterRatingLevel = args.getString("filterRatingLevel")
        filter_has_image = args.getString("filter_has_image")



        adapter = ReviewAdapter(dataList)

        common_review_rv.addItemDecoration(Decoration(ContextCompat.getColor(requireContext(), R.color.bg_color), DimensionCompat.dp2px(requireContext(), 10F), true, false))
        common_review_rv.layoutManager = LinearLayoutManager(requireContext())
        common_review_rv.adapter = adapter
        common_review_refresh.setRefreshHeader(MaterialHeader(requireContext()))
        common_review_refresh.setEnableRefresh(true)
        common_review_refresh.setEnableLoadMore(true)
        common_review_refresh.setOnRefreshLoadMoreListener(this)
        common_review_v_empty.setText(R.string.no_reviews)

        // Every result, success or error, ends the running refresh or load more, so the layout's
        // indicator is always closed.
        viewModel.reviewData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                handleData(it)
            } else {
                context.toastShort(it.message)
                // A failed page is asked for again by the next load more.
                if (isRefresh) {
                    common_review_refresh.finishRefresh(false)
                } else {
                    page--
                    common_review_refresh.finishLoadMore(false)
                }
            }
        })
        common_review_refresh?.let { it.autoRefresh() }
    }

    private fun handleData(data: ReviewBean) {
        if (isRefresh) {
            // A successful reply without a data list ends the refresh as failed and keeps the
            // items already shown.
            if (data.data == null) {
                common_review_refresh.finishRefresh(false)
                return
            }
            common_review_refresh.finishRefresh()
            dataList.clear()
            // An empty first page still clears the old items and then shows the empty view instead
            // of the list.
            if (data.data.isEmpty()) {
                common_review_v_empty.show()
            } else {
                common_review_v_empty.hide()
                dataList.addAll(data.data)
            }
            adapter.notifyDataSetChanged()

        } else {
            // A missing list is handled like a failed request: page goes back, for example from 3
            // to 2, so the next load more asks for page 3 again.
            if (data.data == null) {
                page--
                common_review_refresh.finishLoadMore(false)
                return
            }
            if (data.data.isEmpty()) {
                // An empty page marks the end of the list. The layout stops offering load more,
                // and page keeps the number of that empty page.
                common_review_refresh.finishLoadMoreWithNoMoreData()
            } else {
                common_review_refresh.finishLoadMore()
                dataList.addAll(data.data)
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {

        /**
         * Stores no product id or filters, so initView reads product id 0 and null filters.
         */
        fun newInstance(): CustomeReviewFragment {
            return CustomeReviewFragment().apply {
                this.arguments = Bundle()
            }
        }


        fun newInstance(productId: Int): CustomeReviewFragment
        {


            return CustomeReviewFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("productId", productId)
                }
            }
        }


        /**
         * Null filters are stored as null and come back as null in initView.
         */
        fun newInstance(productId: Int, filterRatingLevel:String?,filter_has_image:String?): CustomeReviewFragment
        {


            return CustomeReviewFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("productId", productId)
                    putString("filterRatingLevel", filterRatingLevel)
                    putString("filter_has_image", filter_has_image)
                }
            }
        }
    }


    override fun setContentLayout(): Int {
        return R.layout.fragment_custom_review
    }


}
