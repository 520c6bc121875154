package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CheckinBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The check-in history: points earned and the day. */
class SingAdapter(data: ArrayList<CheckinBean.PointsBean>) :
    BaseQuickAdapter<CheckinBean.PointsBean, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: CheckinBean.PointsBean) {
        helper.setText(R.id.row_title, mContext.getString(R.string.sign_points, item.points))
        helper.setText(R.id.row_value, item.date_added)
    }
}
