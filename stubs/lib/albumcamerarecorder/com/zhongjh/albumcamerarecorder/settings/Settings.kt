// Stands in for the album/camera picker (a device here). forResult starts an activity for a result with
// action ACTION_PICK ("albumcamerarecorder.PICK"). The answer's extras "extra_result_selection_path"
// (ArrayList<String> of file paths) and "extra_multimedia_types" (Int: 0 image, 1 video) are read back by
// obtainPathResult / obtainMultimediaType. The settings only shape the real picker's screens.
package com.zhongjh.albumcamerarecorder.settings

import android.app.Activity
import android.content.Intent
import com.zhongjh.albumcamerarecorder.album.engine.ImageEngine
import gaode.zhongjh.com.common.entity.SaveStrategy
import gaode.zhongjh.com.common.enums.MimeType

class CameraSetting {
    fun mimeTypeSet(types: Set<MimeType>) = this
}

class AlbumSetting(mediaTypeExclusive: Boolean) {
    fun mimeTypeSet(types: Set<MimeType>) = this
    fun countable(value: Boolean) = this
    fun originalEnable(value: Boolean) = this
    fun maxOriginalSize(size: Int) = this
}

class MultiMediaSetting private constructor(private val activity: Activity) {
    fun choose(mimeTypes: Set<MimeType>) = GlobalSetting(activity)

    companion object {
        const val ACTION_PICK = "albumcamerarecorder.PICK"
        fun from(activity: Activity) = MultiMediaSetting(activity)
        fun obtainPathResult(data: Intent?): List<String> = data?.getStringArrayListExtra("extra_result_selection_path") ?: emptyList()
        fun obtainMultimediaType(data: Intent?) = data?.getIntExtra("extra_multimedia_types", -1) ?: -1
    }
}

class GlobalSetting(private val activity: Activity) {
    fun cameraSetting(setting: CameraSetting) = this
    fun albumSetting(setting: AlbumSetting) = this
    fun allStrategy(strategy: SaveStrategy) = this
    fun imageEngine(engine: ImageEngine) = this
    fun maxSelectablePerMediaType(image: Int, video: Int, audio: Int) = this
    fun forResult(requestCode: Int) = activity.startActivityForResult(Intent(MultiMediaSetting.ACTION_PICK), requestCode)
}
