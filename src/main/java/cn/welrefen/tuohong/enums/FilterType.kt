package cn.welrefen.tuohong.enums

// Keys of the product filter map; the list screen sends each as its own query parameter.
enum class FilterType {
    MANUFACTURER, ATTRIBUTE, OPTION, VARIANT
}
