/*
 * Toolbar view that inflates a search layout into itself and offers setters that switch its
 * navigation icon, menu icon, menu text and title between shown and gone. Each icon or text setter
 * treats a resource id of 0 as a request to hide that view. Every setter reaches views from the
 * inflated layout, so the layout must be inflated before any of them runs. Each constructor does
 * this through initView.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.welrefen.tuohong.R

import kotlinx.android.synthetic.main.view_search_toolbar.view.*

class SearchToolbar : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context) {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Attaching the inflated views directly to this FrameLayout lets the synthetic view
        // references below resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.view_search_toolbar, this)

        // With null attrs, as from the one-argument constructor, the icon reads as 0 and is hidden.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SearchToolbar)
        setNavigationIcon(array.getResourceId(R.styleable.SearchToolbar_st_navigationIcon, 0))

        // The TypedArray is recycled once the one attribute has been read, and it is not used
        // again.
        array.recycle()
    }

    fun setHint(charSequence: CharSequence) {
        v_search_toolbar_et_search.hint = charSequence
    }

    fun setHint(resId: Int) {
        v_search_toolbar_et_search.hint = context.getString(resId)
    }

    fun setNavigationIcon(resId: Int) {
        if (resId != 0) {
            v_search_toolbar_img_nav.visibility = View.VISIBLE
            v_search_toolbar_img_nav.setImageResource(resId)
        } else {
            v_search_toolbar_img_nav.visibility = View.GONE
        }
    }

    // When show is true, the search area is shown, the title is hidden and message is ignored.
    // When show is false, the reverse happens and message becomes the title text.
    fun setTitle(show: Boolean, message: String){
        if(show){
            search_list.visibility = View.VISIBLE
            title_list.visibility = View.GONE
        }else{
            search_list.visibility = View.GONE
            title_list.visibility = View.VISIBLE
            title_list.text = message
        }
    }

    fun setMenuIcon(resId: Int) {
        if (resId != 0) {
            v_search_toolbar_img_menu.visibility = View.VISIBLE
            v_search_toolbar_img_menu.setImageResource(resId)
        } else {
            v_search_toolbar_img_menu.visibility = View.GONE
        }
    }

    fun setMenuText(resId: Int) {
        if (resId != 0) {
            v_search_toolbar_tv_menu.visibility = View.VISIBLE
            v_search_toolbar_tv_menu.setText(resId)
        } else {
            v_search_toolbar_tv_menu.visibility = View.GONE
        }
    }

    // Exposes the search field itself, so callers can read or watch the typed text.
    val editText: BetterEditText get() = v_search_toolbar_et_search

    // Replaces any earlier listener on the navigation icon, and the lambda receives the clicked
    // view.
    fun setNavigationOnClickListener(navigationOnClickListener: (view: View) -> Unit) {
        v_search_toolbar_img_nav.setOnClickListener { navigationOnClickListener(it) }
    }

    fun setMenuOnClickListener(menuOnClickListener: (view: View) -> Unit) {
        v_search_toolbar_img_menu.setOnClickListener { menuOnClickListener(it) }
    }

    fun setMenuTextOnClickListener(menuOnClickListener: (view: View) -> Unit) {
        v_search_toolbar_tv_menu.setOnClickListener { menuOnClickListener(it) }
    }
}
