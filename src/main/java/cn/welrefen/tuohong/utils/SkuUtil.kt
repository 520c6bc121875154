package cn.welrefen.tuohong.utils

import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean

object SkuUtil {
    /**
     * The shown product's option values in key order, e.g. "Red, M": the selected combination, else
     * the first one; "" without combinations.
     */
    fun getDefaultOption(keys: List<ProductDetailBean.KeysBean>, variants: List<ProductDetailBean.VariantsBean>): String {
        val variant = variants.firstOrNull { it.isSelected } ?: variants.firstOrNull() ?: return ""
        return keys.mapNotNull { variant.values[it.name] }.joinToString(", ")
    }
}
