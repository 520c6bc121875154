/*
 * Shows a two-column grid of products that the view model loads one page at a time. The query is
 * built from the launching intent, the search box, a filter drawer and the selected sort column.
 * initView reads the extras and wires the sort bar, grid, pull-to-refresh, search box and drawer,
 * then starts a refresh and calls initData to observe the view model. Each refresh or load more
 * sets currentPage and isRefresh before its request, and the productListData observer reads
 * isRefresh to decide whether results replace or extend productList. The filter observer and the
 * sort bar only change the shared query fields and call autoRefresh, so the refresh listener
 * reloads from page one.
 */
package cn.welrefen.tuohong.ui.product

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.ProductListBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.enums.FilterType
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.product.adapter.ProductListAdapter
import cn.welrefen.tuohong.ui.product.fragment.FilterFragment
import cn.welrefen.tuohong.utils.LogUtil
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.EmptyView
import cn.welrefen.tuohong.widget.SearchToolbar
import cn.welrefen.tuohong.widget.decoration.GridDecoration
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ProductListActivity : ArchActivity<ProductListViewModel>() {

    /**
     * The sort column and direction sent with every request. handleSort rewrites both before it
     * triggers a reload.
     */
    private var sort = "sort_order"
    private var order = "asc"
    private var keyword: String? = null
    /**
     * The remaining nullable fields are query parameters that are passed to getProductList
     * unchanged. The intent, the search box and the filter result each fill some of them.
     */
    private var categoryId: Int? = null
    private var sellerId: String? = null
    private var manufacturer: String? = null
    private var minPrice: Double? = null
    private var maxPrice: Double? = null
    private var stockStatus: String? = null
    private var attribute: String? = null
    private var option: String? = null
    private var variant: String? = null
    /**
     * A nonzero value puts the toolbar into title mode with marketing_message, and the value is
     * sent with every page request.
     */
    private var marketing_discount_id: Int? = 0
    private var marketing_message: String? = null
    private lateinit var adapter: ProductListAdapter
    /**
     * This is the same list instance the adapter is built on, so clearing or appending here and
     * then notifying the adapter updates the grid.
     */
    private val productList = arrayListOf<ProductListBean.DataBean>()

    /**
     * The 1-based page of the latest request. loadMoreData moves it forward, and a failed load
     * more moves it back.
     */
    private var currentPage = 1
    /**
     * True while a pull-to-refresh request is pending and false while a load more is pending.
     * handleData and the error branch of the observer both branch on it.
     */
    private var isRefresh = true
    /**
     * Limits filter creation to the first successful response that carries filters.
     */
    private var isFirstRefresh = true
    private val filterFragment = FilterFragment()
    override fun setContentLayout(): Int = R.layout.activity_product_list

    override fun initView() {
        immersiveStyle()
        keyword = intent?.extras?.getString("keyword")
        // Bundle.getInt returns 0 for a missing key. When extras exist but hold no categoryId, the
        // request gets 0 rather than null.
        categoryId = intent?.extras?.getInt("categoryId")
        sellerId = intent?.extras?.getString("sellerId")
        manufacturer = intent?.extras?.getString("manufacturer")
        marketing_discount_id = intent?.extras?.getInt("marketing_discount_id")
        marketing_message = intent?.extras?.getString("marketing_message")
        LogUtil.i("sellerId",sellerId.toString())
        // With a marketing discount the toolbar shows the campaign message as a title. Otherwise
        // it keeps the search field.
        if (marketing_discount_id != 0) {
            findViewById<SearchToolbar>(R.id.product_list_v_search).setTitle(false, marketing_message!!)
        }else{
            findViewById<SearchToolbar>(R.id.product_list_v_search).setTitle(true, "")
        }

        // Each sort header passes its own id, which handleSort matches against the sort bar's
        // children.
        findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_synthesis).setOnClickListener{ handleSort(it.id) }
        findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_sales).setOnClickListener{ handleSort(it.id) }
        findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_price).setOnClickListener{ handleSort(it.id) }
        findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_rating).setOnClickListener{ handleSort(it.id) }
        findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_viewed).setOnClickListener{ handleSort(it.id) }
        findViewById<SearchToolbar>(R.id.product_list_v_search)!!.editText.hint = getText(R.string.keyword_search_t)
        adapter = ProductListAdapter(productList)

        findViewById<RecyclerView>(R.id.product_list_rv)!!.layoutManager = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.product_list_rv)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.product_list_rv)!!.addItemDecoration(GridDecoration(DimensionCompat.dp2px(this,5f)))
        // The product id comes from the adapter's data at the clicked position. The detail screen
        // is opened with isShow set to false.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ProductListBean.DataBean
            val bundle = Bundle()
            bundle.putInt("productId",item.product_id)
            bundle.putBoolean("isShow", false)
            launchActivity(ProductDetailActivity::class.java,bundle)

        }

        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).setRefreshHeader(MaterialHeader(this))
        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).setEnableHeaderTranslationContent(true)
        // Pull-down goes to refreshData and pull-up goes to loadMoreData. autoRefresh calls
        // elsewhere in this class also reach refreshData through this listener.
        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).setOnRefreshListener { refreshData() }
        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).setOnLoadMoreListener { loadMoreData() }

        findViewById<EmptyView>(R.id.product_list_v_empty).setText(R.string.product_list_empty)
        if (!keyword.isNullOrBlank()) findViewById<SearchToolbar>(R.id.product_list_v_search).editText.setText(keyword)
        findViewById<SearchToolbar>(R.id.product_list_v_search).setNavigationOnClickListener { finish() }
        // Only the search IME action stores the typed text as the keyword and reloads. Returning
        // false leaves the editor's default handling of the action in place.
        findViewById<SearchToolbar>(R.id.product_list_v_search).editText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                keyword = v.text.toString()
                findViewById<SmartRefreshLayout>(R.id.product_list_refresh).autoRefresh()

            }
            return@setOnEditorActionListener false
        }

        findViewById<SearchToolbar>(R.id.product_list_v_search).setMenuIcon(R.drawable.ic_filter)
        // The filter drawer is opened only from this menu icon, because the lock mode set below
        // blocks swipe gestures that would open it.
        findViewById<SearchToolbar>(R.id.product_list_v_search).setMenuOnClickListener { findViewById<DrawerLayout>(R.id.product_list_drawer).openDrawer(GravityCompat.END) }
        // Fills the drawer's container with the filter fragment that shows the filter options.
        supportFragmentManager.beginTransaction()
            .replace(R.id.product_list_fl_filter,filterFragment).commit()
        findViewById<DrawerLayout>(R.id.product_list_drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).autoRefresh()
        // Makes the synthesis column the active sort, hiding every other column's arrow.
        // handleSort ends with its own autoRefresh.
        handleSort(findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort_synthesis).id)
        initData()
    }

    private fun initData(){
        // Handles both outcomes of a page request. A success goes to handleData, and a failure
        // finishes whichever indicator isRefresh says is waiting.
        getViewModel().productListData.observe(this , Observer {
            if (it!!.errorCode == HttpCode.SUCCESS.code){
                handleData(it)
                // Filter options are built only once, from the first successful response that
                // contains filters, so later pages or refreshes do not rebuild them.
                if (isFirstRefresh && it.filters != null){
                    getViewModel().createFilter(it.filters)
                    isFirstRefresh = false
                }
            }else{
                dismissLoadingDialog()
                toastShort(this,it.message)
                // isRefresh tells which indicator is waiting, so only that one is finished as
                // failed. A failed page is asked for again by the next load more.
                if (isRefresh){
                    findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishRefresh(false)
                }else{
                    currentPage--
                    findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishLoadMore(false)
                }
            }
        })

        // The filter result is a map keyed by FilterType names. A missing key leaves that field
        // null, which clears that filter from the next request.
        getViewModel().filterResult.observe(this ,Observer{
            manufacturer = it?.get(FilterType.MANUFACTURER.name)
            attribute = it?.get(FilterType.ATTRIBUTE.name)
            option = it?.get(FilterType.OPTION.name)
            variant = it?.get(FilterType.VARIANT.name)
            findViewById<DrawerLayout>(R.id.product_list_drawer).closeDrawers()
            // Closes the drawer and reloads from page one with the new filter values.
            findViewById<SmartRefreshLayout>(R.id.product_list_refresh).autoRefresh()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes an open filter drawer and only finishes the screen when the drawer is
        // closed. Returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_DOWN) {
            if (findViewById<DrawerLayout>(R.id.product_list_drawer).isDrawerOpen(GravityCompat.END)){
                findViewById<DrawerLayout>(R.id.product_list_drawer).closeDrawers()
            }else{
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Resets to page one and marks the request as a refresh, so the response replaces the whole
     * list.
     */
    private fun refreshData() {
        showLoadingDialog()
        currentPage = 1
        isRefresh = true
        getViewModel().getProductList(categoryId,sellerId,minPrice,maxPrice,stockStatus,manufacturer,attribute,option,variant,sort,order,null,keyword,currentPage,marketing_discount_id)
    }

    /**
     * Moves currentPage forward before the request. For example, after page 2 the request asks for
     * page 3, and if it fails the observer puts currentPage back to 2.
     */
    private fun loadMoreData() {
        showLoadingDialog()
        currentPage++
        isRefresh = false
        getViewModel().getProductList(categoryId,sellerId,minPrice,maxPrice,stockStatus,manufacturer,attribute,option,variant,sort,order,null,keyword,currentPage,marketing_discount_id)
    }

    /**
     * One direction flag per sort column, where true means ascending. A column that is newly
     * selected starts again at ascending.
     */
    private var normalSort = true
    private var saleSort = true
    private var priceSort = true
    private var ratingSort = true
    private var viewedSort = true

    /**
     * Applies one successful page according to isRefresh and then dismisses the loading dialog
     * that refreshData or loadMoreData showed.
     */
    private fun handleData(data:ProductListBean){
        if (isRefresh){
            // An empty first page clears the old results and swaps the grid for the empty view. A
            // non-empty page hides the empty view again.
            if (data.data.size == 0){
                productList.clear()
                adapter.notifyDataSetChanged()
                findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishRefresh()
                findViewById<EmptyView>(R.id.product_list_v_empty).show()
                findViewById<RecyclerView>(R.id.product_list_rv).visibility = View.GONE
            }else{
                findViewById<EmptyView>(R.id.product_list_v_empty).hide()
                findViewById<RecyclerView>(R.id.product_list_rv).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishRefresh()
                productList.clear()
                productList.addAll(data.data)
                adapter.notifyDataSetChanged()
            }
        }else{
            if (!isRefresh){
                if (data.data.size == 0){
                    // An empty appended page ends paging through the layout's no-more-data state
                    // instead of adding rows.
                    findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishLoadMoreWithNoMoreData()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.product_list_refresh).finishLoadMore()
                    productList.addAll(data.data)
                    // Only the new rows are announced. For example, 20 rows already shown plus a
                    // page of 20 gives a list size of 40, so the insert starts at 20 with a count
                    // of 20.
                    adapter.notifyItemRangeInserted(productList.size - data.data.size,data.data.size)
                }
            }
        }
        dismissLoadingDialog()
    }

    // A second tap on the selected column flips its order; a tap on another column selects it ascending.
    private fun handleSort(viewId:Int){
        // Walks each column row of the sort bar. The arrow ImageView inside a row is the only
        // marker of which column is active.
        for (i in 0 until findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort).childCount){
            val child = findViewById<LinearLayoutCompat>(R.id.product_list_ll_sort).getChildAt(i)
            if (child is LinearLayoutCompat){
                for (j in 0 until child.childCount){
                    val view = child.getChildAt(j)
                    if (view is ImageView){
                        if (child.id == viewId){
                            // A visible arrow means this column is already the active sort, so the
                            // tap flips its direction instead of selecting it.
                            val visible = view.visibility == View.VISIBLE
                            when(viewId){
                                R.id.product_list_ll_sort_synthesis -> {
                                    sort = "sort_order"
                                    // For example, if sort_order is active ascending, a second tap
                                    // sets normalSort to false and order to desc, and a third tap
                                    // sets them back to true and asc.
                                    if (visible){
                                        normalSort = !normalSort
                                        order = if(normalSort) "asc" else "desc"
                                        // rotationXBy turns the arrow relative to its current
                                        // angle, so every two taps bring it back upright.
                                        view.animate().rotationXBy(180f).start()
                                    }else{
                                        // Selecting the column resets its own flag, so an earlier
                                        // descending choice on this column is not carried over.
                                        normalSort = true
                                        order = "asc"
                                        view.visibility = View.VISIBLE
                                    }
                                }
                                R.id.product_list_ll_sort_sales -> {
                                    sort = "sales"
                                    if (visible){
                                        saleSort = !saleSort
                                        order = if(saleSort) "asc" else "desc"
                                        view.animate().rotationXBy(180f).start()
                                    }else{
                                        saleSort = true
                                        order = "asc"
                                        view.visibility = View.VISIBLE
                                    }
                                }
                                R.id.product_list_ll_sort_price -> {
                                    sort = "price"
                                    if (visible){
                                        priceSort = !priceSort
                                        order = if(priceSort) "asc" else "desc"
                                        view.animate().rotationXBy(180f).start()
                                    }else{
                                        priceSort = true
                                        order = "asc"
                                        view.visibility = View.VISIBLE
                                    }

                                }
                                R.id.product_list_ll_sort_rating -> {
                                    sort = "rating"
                                    if (visible){
                                        ratingSort = !ratingSort
                                        order = if(ratingSort) "asc" else "desc"
                                        view.animate().rotationXBy(180f).start()
                                    }else{
                                        ratingSort = true
                                        order = "asc"
                                        view.visibility = View.VISIBLE
                                    }
                                }
                                R.id.product_list_ll_sort_viewed -> {
                                    sort = "viewed"
                                    if (visible){
                                        viewedSort = !viewedSort
                                        order = if(viewedSort) "asc" else "desc"
                                        view.animate().rotationXBy(180f).start()
                                    }else{
                                        viewedSort = true
                                        order = "asc"
                                        view.visibility = View.VISIBLE
                                    }
                                }
                            }


                        }else{
                            // Arrows of the other columns are hidden. Cancelling the animation
                            // first stops a running flip from overwriting the reset to zero
                            // rotation.
                            view.visibility = View.GONE
                            view.animate().cancel()
                            view.rotationX = 0f
                        }
                    }
                }
            }
        }
        // Reloads from page one with the new sort and order, through the refresh listener set in
        // initView.
        findViewById<SmartRefreshLayout>(R.id.product_list_refresh).autoRefresh()
    }

}
