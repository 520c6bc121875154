/*
 * Two-valued choice: domestic or international.
 */
package cn.welrefen.tuohong.enums

enum class Global {
    DOMESTIC, INTERNATIONAL
}
