/*
 * Inflates a fixed layout into this FrameLayout and keeps its navigation icon, navigation text,
 * title and menu views, which the setters fill either from a resource id or from a text.
 * Navigation taps are taken by the layout's title_toolbar_nav container, which is looked up again
 * on each listener call, not by the icon alone. The default navigation action finishes the host
 * screen.
 */
package cn.welrefen.tuohong.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.welrefen.tuohong.R

/**
 * A title bar: navigation icon and text on the left (a back arrow that closes the screen unless
 * changed), the title in the middle, a menu text on the right.
 */
class TitleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val navIcon: ImageView
    private val navText: TextView
    private val title: TextView
    private val menu: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_title_toolbar, this)
        navIcon = findViewById(R.id.title_toolbar_nav_icon)
        navText = findViewById(R.id.title_toolbar_nav_text)
        title = findViewById(R.id.title_toolbar_title)
        menu = findViewById(R.id.title_toolbar_menu)
        // When the context is not itself an Activity, for example a wrapping context, the cast
        // gives null and the default tap does nothing.
        setNavigationOnClickListener { (context as? Activity)?.finish() }
    }

    fun setTitle(@StringRes resId: Int) {
        title.setText(resId)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    // 0 hides the icon.
    fun setNavigationIcon(@DrawableRes resId: Int) {
        // Any nonzero id shows the icon and replaces its image, so an icon hidden with 0 comes
        // back with the next real id.
        navIcon.visibility = if (resId == 0) View.GONE else View.VISIBLE
        if (resId != 0) navIcon.setImageResource(resId)
    }

    fun setNavigationText(@StringRes resId: Int) {
        navText.setText(resId)
    }

    fun setNavigationText(text: CharSequence) {
        navText.text = text
    }

    fun setNavigationOnClickListener(listener: (View) -> Unit) {
        // A view holds one click listener, so this replaces the default finish action instead of
        // adding to it.
        findViewById<View>(R.id.title_toolbar_nav).setOnClickListener { listener(it) }
    }

    fun setMenuText(@StringRes resId: Int) {
        menu.setText(resId)
    }

    fun setMenuText(text: String) {
        menu.text = text
    }

    fun setMenuOnClickListener(listener: (View) -> Unit) {
        menu.setOnClickListener { listener(it) }
    }
}
