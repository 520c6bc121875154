package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.bean.local.OptionsItemBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** Settings rows: title, optional second line, value on the right. */
class SettingsAdapter(data: ArrayList<OptionsItemBean>) :
    RowAdapter<OptionsItemBean>(data, { bindRow(it.title, it.second, it.value) })
