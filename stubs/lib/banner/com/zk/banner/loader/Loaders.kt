// Stands in for the zk banner's loaders: make a page view and show one item in it (ImageLoader: ImageViews).
package com.zk.banner.loader

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zk.banner.listener.OnVideoStateListener

interface ViewLoaderInterface<T : View> {
    fun createView(context: Context): T
    fun displayView(context: Context?, path: Any?, view: T?, listener: OnVideoStateListener?)
}

abstract class ImageLoader : ViewLoaderInterface<ImageView> {
    override fun createView(context: Context) = ImageView(context)
}
