/*
 * Subclasses give the list key, the title and the row binding. initView wires a RowAdapter over
 * dataList to the refresh layout and starts with an automatic refresh. currentPage at the moment
 * an answer arrives decides whether it replaces or extends the rows.
 */
package cn.welrefen.tuohong.ui.distribution

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.distribution.vm.DistributionViewModel
import cn.welrefen.tuohong.utils.toastShort

import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.header.MaterialHeader

import kotlinx.android.synthetic.main.common_activity_recycler.*

// The distribution centre's plain server lists, shown in rows and paged: a refresh replaces the rows,
// a load-more adds its page, an empty page ends the paging.
abstract class DistributionListActivity : ArchActivity<DistributionViewModel>() {

    private val dataList = ArrayList<DistributionListBean.DataBean>()
    // Page of the last request; 1 marks the next answer as a refresh.
    private var currentPage = 1

    // The server list: heroes, orders, products or topics.
    abstract val list: String
    abstract val titleRes: Int

    abstract fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int)

    open fun onItemClick(item: DistributionListBean.DataBean) {}

    override fun setContentLayout() = R.layout.common_activity_recycler

    override fun initView() {
        showToolbar(titleRes)
        // The position comes from indexOf, which finds the first equal item, so an item equal to
        // an earlier one gets the earlier position.
        val adapter = RowAdapter(dataList) { bind(this, it, dataList.indexOf(it)) }
        adapter.setOnItemClickListener { _, _, position -> onItemClick(dataList[position]) }
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
        common_refresh.setRefreshHeader(MaterialHeader(this))
        common_refresh.setOnRefreshListener {
            currentPage = 1
            viewModel.getList(list, currentPage)
        }
        // Raises the page before asking, so the loads after a refresh ask for 2, 3 and so on.
        common_refresh.setOnLoadMoreListener { viewModel.getList(list, ++currentPage) }
        viewModel.listData.observe(this, Observer {
            if (it.errorCode != HttpCode.SUCCESS.code) {
                // Both are finished with failure, since either may be pending.
                common_refresh.finishRefresh(false)
                common_refresh.finishLoadMore(false)
                toastShort(it.message)
                return@Observer
            }
            // E.g. after three pages a pull sets the page to 1, so the answer clears the rows and
            // adds only page 1.
            if (currentPage == 1) {
                dataList.clear()
                common_refresh.finishRefresh()
            } else if (it.data.isEmpty()) {
                common_refresh.finishLoadMoreWithNoMoreData()
            } else {
                common_refresh.finishLoadMore()
            }
            dataList.addAll(it.data)
            adapter.notifyDataSetChanged()
            if (dataList.isEmpty()) common_v_empty.show() else common_v_empty.hide()
        })
        // The refresh it starts runs the refresh listener, which makes the first request.
        common_refresh.autoRefresh()
    }
}
