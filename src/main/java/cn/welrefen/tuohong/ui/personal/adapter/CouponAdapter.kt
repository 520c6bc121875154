package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.bean.cloud.CouponBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The coupon centre's rows: name and code. */
class CouponAdapter(data: ArrayList<CouponBean.CouponsBean>) :
    RowAdapter<CouponBean.CouponsBean>(data, { bindRow(it.name, it.code, null) })
