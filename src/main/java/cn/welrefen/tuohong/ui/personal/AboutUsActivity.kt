/*
 * Uses the single-row item_row layout as the whole screen. The row title shows the app name, and
 * the row value shows the BuildConfig version name formatted through the about_version string.
 */
package cn.welrefen.tuohong.ui.personal

import android.widget.TextView
import cn.welrefen.tuohong.BuildConfig
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.AbstractActivity

/** The app's name and version. */
class AboutUsActivity : AbstractActivity() {

    override fun setContentLayout() = R.layout.item_row

    override fun initView() {
        showToolbar(R.string.about_us)
        findViewById<TextView>(R.id.row_title).setText(R.string.app_name)
        findViewById<TextView>(R.id.row_value).text = getString(R.string.about_version, BuildConfig.VERSION_NAME)
    }
}
