// Stands in for the album/camera picker (a device here). MultiMediaSetting.from(activity).choose(types)
// gives a GlobalSetting whose chain methods store the settings; forResult(requestCode) starts an
// activity for a result: action ACTION_PICK ("albumcamerarecorder.PICK"), extras "mime_types"
// (String[], e.g. "image/jpeg"), "camera" (Boolean: camera, else album), "max_selectable" (IntArray:
// images, videos, audios), "save_directory" (String). The answer carries
// "extra_result_selection_path" (ArrayList<String> of file paths) and "extra_multimedia_types"
// (Int: 0 image, 1 video), read back by obtainPathResult / obtainMultimediaType.
package com.zhongjh.albumcamerarecorder.settings

import android.app.Activity
import android.content.Intent
import com.zhongjh.albumcamerarecorder.album.engine.ImageEngine
import gaode.zhongjh.com.common.entity.SaveStrategy
import gaode.zhongjh.com.common.enums.MimeType

class CameraSetting {
    var mimeTypes: Set<MimeType> = emptySet()
    fun mimeTypeSet(types: Set<MimeType>) = apply { mimeTypes = types }
}

class AlbumSetting(val mediaTypeExclusive: Boolean) {
    var mimeTypes: Set<MimeType> = emptySet()
    var countable = false
    var originalEnable = false
    var maxOriginalSize = 0
    fun mimeTypeSet(types: Set<MimeType>) = apply { mimeTypes = types }
    fun countable(value: Boolean) = apply { countable = value }
    fun originalEnable(value: Boolean) = apply { originalEnable = value }
    fun maxOriginalSize(size: Int) = apply { maxOriginalSize = size }
}

class MultiMediaSetting private constructor(private val activity: Activity) {
    fun choose(mimeTypes: Set<MimeType>) = GlobalSetting(activity, mimeTypes)

    companion object {
        const val ACTION_PICK = "albumcamerarecorder.PICK"
        fun from(activity: Activity) = MultiMediaSetting(activity)
        fun obtainPathResult(data: Intent?): List<String> = data?.getStringArrayListExtra("extra_result_selection_path") ?: emptyList()
        fun obtainMultimediaType(data: Intent?) = data?.getIntExtra("extra_multimedia_types", -1) ?: -1
    }
}

class GlobalSetting(private val activity: Activity, private val mimeTypes: Set<MimeType>) {
    var camera: CameraSetting? = null
    var album: AlbumSetting? = null
    var strategy: SaveStrategy? = null
    var engine: ImageEngine? = null
    var maxSelectable = intArrayOf(1, 1, 1)
    fun cameraSetting(setting: CameraSetting) = apply { camera = setting }
    fun albumSetting(setting: AlbumSetting) = apply { album = setting }
    fun allStrategy(saveStrategy: SaveStrategy) = apply { strategy = saveStrategy }
    fun imageEngine(imageEngine: ImageEngine) = apply { engine = imageEngine }
    fun maxSelectablePerMediaType(maxImage: Int, maxVideo: Int, maxAudio: Int) = apply { maxSelectable = intArrayOf(maxImage, maxVideo, maxAudio) }

    fun forResult(requestCode: Int) {
        activity.startActivityForResult(Intent(MultiMediaSetting.ACTION_PICK)
            .putExtra("mime_types", mimeTypes.map { it.toString() }.toTypedArray())
            .putExtra("camera", camera != null)
            .putExtra("max_selectable", maxSelectable)
            .putExtra("save_directory", strategy?.directory), requestCode)
    }
}
