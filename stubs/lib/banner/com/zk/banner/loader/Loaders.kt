// Stands in for the zk banner's page loaders: ViewLoaderInterface makes a page view and shows one
// item in it; ImageLoader's pages are ImageViews, and subclasses load the image.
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
