/*
 * Shows members or team members in the same cell layout as the distribution centre's entries.
 */
package cn.welrefen.tuohong.ui.distribution.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.MemberOrTeamBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// A member or team member: the member icon over the first name.
class MemberOrTeamAdapter(data: MutableList<MemberOrTeamBean.DataBean>) :
    BaseQuickAdapter<MemberOrTeamBean.DataBean, BaseViewHolder>(R.layout.item_distribution_cell, data) {

    override fun convert(helper: BaseViewHolder, item: MemberOrTeamBean.DataBean) {
        // Every cell gets the same member icon; only the first name differs.
        helper.setImageResource(R.id.cell_img, R.drawable.member).setText(R.id.cell_text, item.firstname)
    }
}
