// Stands in for SmartRefreshLayout 1.x: a FrameLayout hosting its content. A pull down at the top
// (or autoRefresh) shows the header and calls the refresh listener; scrolling a RecyclerView inside
// to its end (or autoLoadMore) shows the footer and calls the load-more listener.
// finishLoadMoreWithNoMoreData stops further loads until the next refresh.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ScrollingView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.listener.*

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    private val headerHeight = (60 * resources.displayMetrics.density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var content: View? = null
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
    private var startY = 0f

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        (scrollTarget(content) as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !rv.canScrollVertically(1)) autoLoadMore()
            }
        })
    }

    // The content itself or the first scrolling view inside it.
    private fun scrollTarget(view: View?): View? = when (view) {
        is ScrollingView, is android.widget.ScrollView, is android.widget.AbsListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { scrollTarget(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // Puts a header (top) or footer (bottom) view in place of the previous one, shown when busy.
    private fun place(old: View?, view: View, gravity: Int, busy: Boolean) {
        if (old !== view) removeView(old)
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity))
        view.visibility = if (busy) VISIBLE else GONE
    }

    fun setRefreshHeader(refreshHeader: RefreshHeader) = apply {
        place(header?.view, refreshHeader.view, Gravity.TOP, refreshing)
        header = refreshHeader
    }

    fun setRefreshFooter(refreshFooter: RefreshFooter) = apply {
        place(footer?.view, refreshFooter.view, Gravity.BOTTOM, loading)
        footer = refreshFooter
    }

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }
    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }
    fun setEnableHeaderTranslationContent(enabled: Boolean) = apply { translateContent = enabled }
    fun setOnRefreshListener(listener: OnRefreshListener) = apply { refreshListener = listener }
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) = apply { loadMoreListener = listener }
    fun setOnMultiPurposeListener(listener: OnMultiPurposeListener) = apply { multiListener = listener }
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) = apply {
        refreshListener = listener
        loadMoreListener = listener
    }

    // Shows the header pulled down by offset pixels and tells the multi-purpose listener.
    private fun moveHeader(offset: Int, isDragging: Boolean) {
        val h = header ?: MaterialHeader(context).also { setRefreshHeader(it) }
        h.view.visibility = if (offset > 0) VISIBLE else GONE
        content?.translationY = if (translateContent) offset.toFloat() else 0f
        multiListener?.onHeaderMoving(h, isDragging, offset / headerHeight.toFloat(), offset, headerHeight, headerHeight * 5 / 2)
    }

    override fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        refreshing = true
        noMoreData = false
        moveHeader(headerHeight, false)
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

    override fun finishRefresh(success: Boolean) = apply {
        if (refreshing) moveHeader(0, false)
        refreshing = false
    }

    override fun finishLoadMore(success: Boolean) = apply {
        loading = false
        footer?.view?.visibility = GONE
    }

    override fun finishLoadMoreWithNoMoreData() = finishLoadMore(true).apply { noMoreData = true }

    // A pull down while the content is at its top drags the header; released past its height, it refreshes.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && ev.y - startY > touchSlop && enableRefresh && !refreshing &&
            scrollTarget(content)?.canScrollVertically(-1) != true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val offset = ((ev.y - startY) / 2).coerceIn(0f, headerHeight * 2.5f).toInt()
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (!refreshing) moveHeader(offset, true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!refreshing && offset < headerHeight) moveHeader(0, false) else autoRefresh()
        }
        return true
    }
}
