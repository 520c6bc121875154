// Stands in for the zk banner's listeners (OnVideoStateListener serves video pages, which the app never shows).
package com.zk.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}

interface OnVideoStateListener
