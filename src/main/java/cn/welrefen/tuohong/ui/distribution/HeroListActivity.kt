/*
 * Shows the "heroes" list numbered by row, with each commission at the right.
 */
package cn.welrefen.tuohong.ui.distribution

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.ui.adapter.bindRow

import com.chad.library.adapter.base.BaseViewHolder

// 英雄榜: distributors ranked by the commission they earned.
class HeroListActivity : DistributionListActivity() {
    override val list = "heroes"
    override val titleRes = R.string.hero_list

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        // The rank is the zero-based position plus one, e.g. position 0 reads "1. name".
        row.bindRow("${position + 1}. ${item.name}", null, item.commission)
    }
}
