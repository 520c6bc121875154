package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.bean.cloud.productdetail.Related
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** Related products: image, name and price. */
class RelatedProductAdapter(list: ArrayList<Related>) :
    RowAdapter<Related>(list, { bindRow(it.name, null, it.price_format, it.image) })
