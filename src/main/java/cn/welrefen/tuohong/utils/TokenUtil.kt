package cn.welrefen.tuohong.utils

import java.util.UUID

object TokenUtil {
    // A new device token: 32 random hex digits.
    fun generateToken(): String = UUID.randomUUID().toString().replace("-", "")
}
