// Stands in for the album/camera picker's MimeType: the kinds of media it may return.
package gaode.zhongjh.com.common.enums

enum class MimeType(private val type: String) {
    JPEG("image/jpeg"), PNG("image/png"), MP4("video/mp4");

    override fun toString() = type

    companion object {
        fun ofAll() = values().toSet()
    }
}
