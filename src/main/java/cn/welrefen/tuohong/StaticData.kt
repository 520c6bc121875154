package cn.welrefen.tuohong

import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean

object StaticData {
    // Replaced by the splash once the server's base settings arrive.
    var settingsBaseBean = SettingsBaseBean()
}
