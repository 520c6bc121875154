package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.bean.cloud.ProductListBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** Product list cells: image, name and price. */
class ProductListAdapter(data: List<ProductListBean.DataBean>) :
    RowAdapter<ProductListBean.DataBean>(data, { bindRow(it.name, it.price_format, null, it.image) })
