package cn.welrefen.tuohong.ui.personal.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.local.OptionsItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Settings rows: title, optional second line, value on the right. */
class SettingsAdapter(data: ArrayList<OptionsItemBean>) :
    BaseQuickAdapter<OptionsItemBean, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: OptionsItemBean) {
        helper.setText(R.id.row_title, item.title)
        helper.setText(R.id.row_sub, item.second)
        helper.setText(R.id.row_value, item.value)
    }
}
