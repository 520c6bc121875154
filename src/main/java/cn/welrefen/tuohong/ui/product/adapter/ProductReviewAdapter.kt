package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.bean.cloud.productdetail.Reviews
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The latest reviews on the detail page: author and stars, text, date. */
class ProductReviewAdapter(list: ArrayList<Reviews>) :
    RowAdapter<Reviews>(list, { bindRow(it.author + " " + "★".repeat(it.rating), it.text, it.date_added) })
