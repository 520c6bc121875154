// Stands in for SmartRefreshLayout 1.x api: the layout handed to listeners, and its header/footer views.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun autoRefresh(): Boolean
    fun autoLoadMore(): Boolean
    fun finishRefresh(success: Boolean = true): RefreshLayout
    fun finishLoadMore(success: Boolean = true): RefreshLayout
    fun finishLoadMoreWithNoMoreData(): RefreshLayout
}

interface RefreshHeader {
    val view: android.view.View
}

interface RefreshFooter {
    val view: android.view.View
}
