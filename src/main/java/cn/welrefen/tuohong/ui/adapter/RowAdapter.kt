package cn.welrefen.tuohong.ui.adapter

import cn.welrefen.tuohong.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** A list of the shared item_row layout; [bind] fills one row from its item. */
open class RowAdapter<T>(data: List<T>, private val bind: BaseViewHolder.(T) -> Unit) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: T) = helper.bind(item)
}

/** Fills an item_row: the title, the subtitle and value when given, the image when given. */
fun BaseViewHolder.bindRow(title: CharSequence?, sub: CharSequence?, value: CharSequence?, image: String? = null) {
    setText(R.id.row_title, title).setText(R.id.row_sub, sub).setText(R.id.row_value, value)
    setGone(R.id.row_sub, !sub.isNullOrEmpty())
    setGone(R.id.row_img, image != null)
    if (image != null) {
        Glide.with(itemView).load(image).placeholder(R.drawable.img_place_holder).into(getView(R.id.row_img))
    }
}
