// Stands in for SmartRefreshLayout 1.x: hosts its content; autoRefresh shows the header and calls the refresh
// listener; scrolling a RecyclerView inside to its end, or autoLoadMore, shows the footer and calls the
// load-more listener, until finishLoadMoreWithNoMoreData (reset by a refresh).
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.listener.*

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayout {
    private val headerHeight = (60 * resources.displayMetrics.density).toInt()
    private var header: RefreshHeader? = null
    private var footer: RefreshFooter? = null
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var multiListener: OnMultiPurposeListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var translateContent = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false

    // This stub has no touch pulling. Only autoRefresh, autoLoadMore and the end-of-list scroll
    // check below start a refresh or a load.
    override fun onFinishInflate() {
        super.onFinishInflate()
        findList(getChildAt(0))?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !rv.canScrollVertically(1)) autoLoadMore()
            }
        })
    }

    private fun findList(v: View?): RecyclerView? =
        v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    private fun place(old: View?, view: View, gravity: Int) {
        removeView(old)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity))
        view.visibility = GONE
    }

    fun setRefreshHeader(refreshHeader: RefreshHeader) = apply { place(header?.view, refreshHeader.view, Gravity.TOP); header = refreshHeader }
    fun setRefreshFooter(refreshFooter: RefreshFooter) = apply { place(footer?.view, refreshFooter.view, Gravity.BOTTOM); footer = refreshFooter }
    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }
    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }
    fun setEnableHeaderTranslationContent(enabled: Boolean) = apply { translateContent = enabled }
    fun setOnRefreshListener(listener: OnRefreshListener) = apply { refreshListener = listener }
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) = apply { loadMoreListener = listener }
    fun setOnMultiPurposeListener(listener: OnMultiPurposeListener) = apply { multiListener = listener }
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) = apply { refreshListener = listener; loadMoreListener = listener }

    // Shows the header moved down by offset pixels and tells the multi-purpose listener.
    private fun moveHeader(offset: Int) {
        val h = header ?: MaterialHeader(context).also { setRefreshHeader(it) }
        h.view.visibility = if (offset > 0) VISIBLE else GONE
        getChildAt(0).translationY = if (translateContent) offset.toFloat() else 0f
        // The header only jumps to full height or back to 0, with isDragging always false. The
        // library reports every step of a drag or animation.
        multiListener?.onHeaderMoving(h, false, offset / headerHeight.toFloat(), offset, headerHeight, headerHeight * 5 / 2)
    }

    override fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        refreshing = true
        noMoreData = false
        moveHeader(headerHeight)
        post { refreshListener?.onRefresh(this); multiListener?.onRefresh(this) }
        return true
    }

    override fun autoLoadMore(): Boolean {
        if (!enableLoadMore || refreshing || loading || noMoreData) return false
        loading = true
        (footer ?: BallPulseFooter(context).also { setRefreshFooter(it) }).view.visibility = VISIBLE
        post { loadMoreListener?.onLoadMore(this); multiListener?.onLoadMore(this) }
        return true
    }

    // The success flag is ignored here and in finishLoadMore. The library passes it on to the
    // header or footer so it can show a failed state.
    override fun finishRefresh(success: Boolean) = apply {
        if (refreshing) moveHeader(0)
        refreshing = false
    }

    override fun finishLoadMore(success: Boolean) = apply {
        loading = false
        footer?.view?.visibility = GONE
    }

    override fun finishLoadMoreWithNoMoreData() = finishLoadMore(true).apply { noMoreData = true }
}
