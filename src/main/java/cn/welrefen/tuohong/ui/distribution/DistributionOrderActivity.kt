/*
 * Shows the "orders" list from the distribution list screen, one order per row.
 */
package cn.welrefen.tuohong.ui.distribution

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.ui.adapter.bindRow

import com.chad.library.adapter.base.BaseViewHolder

// 分销订单: orders the distributor earns commission on, newest first.
class DistributionOrderActivity : DistributionListActivity() {
    override val list = "orders"
    override val titleRes = R.string.distribution_orders

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        // E.g. order 12 named N reads "#12 N", with total, status and date joined by " · " below
        // it and the commission at the right.
        row.bindRow("#${item.order_id} ${item.name}", "${item.total} · ${item.status} · ${item.date_added}", item.commission)
    }
}
