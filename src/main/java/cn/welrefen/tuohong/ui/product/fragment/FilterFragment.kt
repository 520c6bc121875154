/*
 * Shows the product list's filter options in a three-column grid and turns the user's choices into
 * a map posted to ProductListViewModel. Options arrive from getFilterData and replace the grid's
 * items. The OK button posts the current selection. The reset button first clears the adapter's
 * selection and then posts the cleared result.
 */
package cn.welrefen.tuohong.ui.product.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchFragment
import cn.welrefen.tuohong.bean.local.FilterEntity
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.ui.product.ProductListViewModel
import cn.welrefen.tuohong.ui.product.adapter.FilterAdapter
import cn.welrefen.tuohong.widget.decoration.Decoration
import kotlinx.android.synthetic.main.fragment_filter.*

class FilterFragment : ArchFragment<ProductListViewModel>() {
    private val filterList = mutableListOf<FilterEntity>()
    private lateinit var adapter: FilterAdapter

    override fun initFragment() {

    }

    override fun setLazyData() {

    }

    /**
     * 初始化View
     */
    override fun initView() {
        adapter = FilterAdapter(filterList)
        // Title items take the full row of the 3-column grid
        adapter.setSpanSizeLookup { _, i ->
            if (filterList[i].itemType == FilterEntity.TITLE) {
                3
            } else {
                1
            }
        }
        // The span count 3 must match the full-row span returned for title items.
        f_filter_rv.layoutManager = GridLayoutManager(requireContext(), 3)
        f_filter_rv.addItemDecoration(Decoration(0, DimensionCompat.dp2px(requireContext(), 10F), true, false))
        f_filter_rv.adapter = adapter
        f_filter_tv_ok.setOnClickListener {
            handleFilterResult()
        }
        f_filter_tv_reset.setOnClickListener {
            // Clearing comes before posting, so the posted map reflects the reset state rather
            // than the old selection.
            adapter.reset()
            handleFilterResult()
        }

        // An empty list is ignored, so the grid keeps showing the options it had before.
        viewModel.getFilterData().observe(this, Observer {
            if (it.isNotEmpty()) {
                filterList.clear()
                filterList.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun handleFilterResult() {
        // Each key of the adapter's check map becomes one entry. Its selected values are joined in
        // array order with a bar, so "a" and "b" give "a|b". A key with no selection array maps to
        // an empty string.
        val resultMap = HashMap<String, String>()
        adapter.getCheckMap().forEach {
            if (it.value != null) {
                val sparseArray = it.value
                val list = mutableListOf<String?>()
                for (i in 0 until sparseArray!!.size()) {
                    list.add(sparseArray.valueAt(i))
                }
                resultMap[it.key] = list.joinToString("|")
            } else {
                resultMap[it.key] = ""
            }
        }
        viewModel.postFilterResult(resultMap)
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_filter
    }

    override fun setOnPause() {

    }
}
