// Stands in for the album/camera picker's MimeType: the kinds of media it may return.
package gaode.zhongjh.com.common.enums

enum class MimeType {
    JPEG, PNG, MP4;

    companion object {
        fun ofAll() = values().toSet()
    }
}
