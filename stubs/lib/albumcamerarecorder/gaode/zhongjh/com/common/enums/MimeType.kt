// Stands in for the album/camera picker's MimeType: the kinds of media the picker may return.
package gaode.zhongjh.com.common.enums

import java.util.EnumSet

enum class MimeType(private val mimeTypeName: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), MP4("video/mp4");

    override fun toString() = mimeTypeName

    companion object {
        fun ofAll(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}
