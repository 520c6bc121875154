package cn.welrefen.tuohong.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zhongjh.albumcamerarecorder.album.engine.ImageEngine

/** Loads the album picker's thumbnails and previews with Glide. */
class CameraGlideEngine : ImageEngine {

    companion object {
        private val engine = CameraGlideEngine()

        fun getInstance() = engine
    }

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView)
    }

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).fitCenter().into(imageView)
    }
}
