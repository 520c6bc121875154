package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CheckinBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The check-in history: points earned and the day. */
class SingAdapter(data: ArrayList<CheckinBean.PointsBean>) :
    RowAdapter<CheckinBean.PointsBean>(data, { bindRow(itemView.context.getString(R.string.sign_points, it.points), null, it.date_added) })
