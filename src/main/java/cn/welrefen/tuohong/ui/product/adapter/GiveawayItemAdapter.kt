package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The product's gifts, each line marked as a gift. */
class GiveawayItemAdapter(list: ArrayList<String>) :
    RowAdapter<String>(list, { bindRow(itemView.context.getString(R.string.giveaway) + it, null, null) })
