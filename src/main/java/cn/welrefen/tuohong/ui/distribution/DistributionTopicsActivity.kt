/*
 * Shows the "topics" list: each topic's name, its description below and its date at the right;
 * taps do nothing.
 */
package cn.welrefen.tuohong.ui.distribution

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.ui.adapter.bindRow

import com.chad.library.adapter.base.BaseViewHolder

// 分销专题
class DistributionTopicsActivity : DistributionListActivity() {
    override val list = "topics"
    override val titleRes = R.string.distribution_topics

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        row.bindRow(item.name, item.description, item.date_added)
    }
}
