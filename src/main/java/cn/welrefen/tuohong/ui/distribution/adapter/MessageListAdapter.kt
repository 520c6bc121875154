package cn.welrefen.tuohong.ui.distribution.adapter

import cn.welrefen.tuohong.bean.cloud.MessageListBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

// A message: the sender, the text and when it was sent.
class MessageListAdapter(data: List<MessageListBean.DataBean>) :
    RowAdapter<MessageListBean.DataBean>(data, { bindRow(it.customer_name, it.message, it.date_added) })
