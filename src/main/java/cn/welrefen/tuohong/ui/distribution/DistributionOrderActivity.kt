package cn.welrefen.tuohong.ui.distribution

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean

import com.chad.library.adapter.base.BaseViewHolder

// 分销订单: orders the distributor earns commission on, newest first.
class DistributionOrderActivity : DistributionListActivity() {
    override val list = "orders"
    override val titleRes = R.string.distribution_orders

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        row.setText(R.id.row_title, "#${item.order_id} ${item.name}")
            .setText(R.id.row_sub, "${item.total} · ${item.status} · ${item.date_added}")
            .setText(R.id.row_value, item.commission)
    }
}
