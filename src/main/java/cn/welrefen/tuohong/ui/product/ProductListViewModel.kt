package cn.welrefen.tuohong.ui.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.ProductListBean
import cn.welrefen.tuohong.bean.local.FilterEntity
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

/**
 * Shared by ProductListActivity and its FilterFragment: the list pages, the filter rows built from
 * the list's filter groups, and the choice the drawer posts back (FilterType name -> values joined with "|").
 */
class ProductListViewModel : BaseViewModel() {

    val productListData = MutableLiveData<ProductListBean>()
    val filterResult = MutableLiveData<Map<String, String>>()
    private val filterData = MutableLiveData<List<FilterEntity>>()

    fun getFilterData(): LiveData<List<FilterEntity>> = filterData

    fun getProductList(
        categoryId: Int?, sellerId: String?, minPrice: Double?, maxPrice: Double?, stockStatus: String?,
        manufacturer: String?, attribute: String?, option: String?, variant: String?, sort: String,
        order: String, limit: Int?, keyword: String?, page: Int, marketing_discount_id: Int?
    ) {
        request(
            productListData,
            RetrofitClient.serverApi.getProductList(
                categoryId, sellerId, minPrice, maxPrice, stockStatus, manufacturer, attribute, option,
                variant, sort, order, limit, keyword, page, marketing_discount_id
            ),
            ProductListBean::class.java
        )
    }

    /** A title row per group followed by its values; a group's type becomes its FilterType name. */
    fun createFilter(filters: List<ProductListBean.FiltersBean>) {
        val list = ArrayList<FilterEntity>()
        filters.forEach { group ->
            val type = group.type.uppercase()
            list.add(FilterEntity(FilterEntity.TITLE, type, group.name, null))
            group.values.forEach { list.add(FilterEntity(FilterEntity.VALUE, type, it.name, it.value)) }
        }
        filterData.postValue(list)
    }

    fun postFilterResult(result: HashMap<String, String>) {
        filterResult.postValue(result)
    }
}
