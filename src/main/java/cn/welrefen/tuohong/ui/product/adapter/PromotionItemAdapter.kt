package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** One line of text per row: the product's promotions. */
class PromotionItemAdapter(list: ArrayList<String>) : RowAdapter<String>(list, { bindRow(it, null, null) })
