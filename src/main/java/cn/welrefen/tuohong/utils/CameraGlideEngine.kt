package cn.welrefen.tuohong.utils

import com.zhongjh.albumcamerarecorder.album.engine.ImageEngine

/** The image engine handed to the album picker. */
class CameraGlideEngine : ImageEngine {

    companion object {
        private val engine = CameraGlideEngine()

        fun getInstance() = engine
    }
}
