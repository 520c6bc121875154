// Stands in for the album/camera picker's SaveStrategy: where captured files are stored.
package gaode.zhongjh.com.common.entity

class SaveStrategy(isPublic: Boolean, authority: String?, directory: String?)
