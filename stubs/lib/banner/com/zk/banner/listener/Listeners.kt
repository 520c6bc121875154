// Stands in for the zk banner's listeners: OnBannerListener is told the position of a tapped page;
// OnVideoStateListener serves video pages, which the app does not show.
package com.zk.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}

interface OnVideoStateListener
