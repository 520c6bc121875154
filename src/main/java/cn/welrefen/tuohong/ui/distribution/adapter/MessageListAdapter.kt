package cn.welrefen.tuohong.ui.distribution.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.MessageListBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// A message: the sender, the text and when it was sent.
class MessageListAdapter(data: List<MessageListBean.DataBean>) :
    BaseQuickAdapter<MessageListBean.DataBean, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: MessageListBean.DataBean) {
        helper.setText(R.id.row_title, item.customer_name)
            .setText(R.id.row_sub, item.message)
            .setText(R.id.row_value, item.date_added)
    }
}
