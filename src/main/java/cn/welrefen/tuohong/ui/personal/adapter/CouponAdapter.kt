package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The coupon centre's rows: name and code. */
class CouponAdapter(data: ArrayList<CouponBean.CouponsBean>) :
    BaseQuickAdapter<CouponBean.CouponsBean, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: CouponBean.CouponsBean) {
        helper.setText(R.id.row_title, item.name)
        helper.setText(R.id.row_sub, item.code)
    }
}
