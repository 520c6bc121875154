// Stands in for the album/camera picker (a device here). forResult starts an activity for a result:
// action ACTION_PICK ("albumcamerarecorder.PICK"), extras "mime_types" (String[]), "camera"/"album" (Bundle of that
// source's settings), "max_selectable" (IntArray), "save_directory". The answer's extras
// "extra_result_selection_path" (ArrayList<String> of file paths) and "extra_multimedia_types"
// (Int: 0 image, 1 video) are read back by obtainPathResult / obtainMultimediaType.
package com.zhongjh.albumcamerarecorder.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zhongjh.albumcamerarecorder.album.engine.ImageEngine
import gaode.zhongjh.com.common.entity.SaveStrategy
import gaode.zhongjh.com.common.enums.MimeType

class CameraSetting {
    val extras = Bundle()
    fun mimeTypeSet(types: Set<MimeType>) = apply { extras.putStringArray("mime_types", types.map { it.toString() }.toTypedArray()) }
}

class AlbumSetting(mediaTypeExclusive: Boolean) {
    val extras = Bundle().apply { putBoolean("media_type_exclusive", mediaTypeExclusive) }
    fun mimeTypeSet(types: Set<MimeType>) = apply { extras.putStringArray("mime_types", types.map { it.toString() }.toTypedArray()) }
    fun countable(value: Boolean) = apply { extras.putBoolean("countable", value) }
    fun originalEnable(value: Boolean) = apply { extras.putBoolean("original_enable", value) }
    fun maxOriginalSize(size: Int) = apply { extras.putInt("max_original_size", size) }
}

class MultiMediaSetting private constructor(private val activity: Activity) {
    fun choose(mimeTypes: Set<MimeType>) = GlobalSetting(activity, Intent(ACTION_PICK)
        .putExtra("mime_types", mimeTypes.map { it.toString() }.toTypedArray()))

    companion object {
        const val ACTION_PICK = "albumcamerarecorder.PICK"
        fun from(activity: Activity) = MultiMediaSetting(activity)
        fun obtainPathResult(data: Intent?): List<String> = data?.getStringArrayListExtra("extra_result_selection_path") ?: emptyList()
        fun obtainMultimediaType(data: Intent?) = data?.getIntExtra("extra_multimedia_types", -1) ?: -1
    }
}

class GlobalSetting(private val activity: Activity, private val intent: Intent) {
    var imageEngine: ImageEngine? = null
    fun cameraSetting(setting: CameraSetting) = apply { intent.putExtra("camera", setting.extras) }
    fun albumSetting(setting: AlbumSetting) = apply { intent.putExtra("album", setting.extras) }
    fun allStrategy(strategy: SaveStrategy) = apply { intent.putExtra("save_directory", strategy.directory) }
    fun imageEngine(engine: ImageEngine) = apply { imageEngine = engine }
    fun maxSelectablePerMediaType(image: Int, video: Int, audio: Int) = apply { intent.putExtra("max_selectable", intArrayOf(image, video, audio)) }
    fun forResult(requestCode: Int) = activity.startActivityForResult(intent, requestCode)
}
