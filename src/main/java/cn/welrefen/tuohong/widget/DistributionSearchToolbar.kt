/*
 * Inflates a search toolbar layout into this frame and offers accessors for its children: the
 * search field's hint, the field itself and a click handler for the menu text. Each accessor finds
 * its child by id on every call; all three constructors inflate first, so the lookups succeed once
 * built.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import cn.welrefen.tuohong.R

/**
 * 分销搜索
 */
class DistributionSearchToolbar : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context) {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.distibution_search_toolbar, this)
        // The typed array must be recycled after use so it returns to the shared pool.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SearchToolbar)
        ta.getResourceId(R.styleable.SearchToolbar_st_navigationIcon, 0)
        ta.recycle()
    }

    /**
     * 设置EditText的hint
     */
    fun setHint(charSequence: CharSequence) {
        val searchEditText = findViewById<BetterEditText>(R.id.d_search_toolbar_et_search)
        searchEditText.hint = charSequence
    }

    /**
     * 设置EditText的hint
     */
    fun setHint(@StringRes resId: Int) {
        val searchEditText = findViewById<BetterEditText>(R.id.d_search_toolbar_et_search)
        // The id is turned into text first; an unknown id throws Resources.NotFoundException.
        searchEditText.setHint(context.getString(resId))
    }


    fun getEditText(): BetterEditText {
        return findViewById<BetterEditText>(R.id.d_search_toolbar_et_search)
    }

    /**
     * 设置菜单点击事件
     */
    fun setMenuOnClickListener(menuOnClickListener: (View) -> Unit) {
        val menu = findViewById<TextView>(R.id.d_search_toolbar_menu)
        // Wraps the function in a click listener that passes the clicked view on, replacing any
        // earlier listener.
        menu.setOnClickListener { menuOnClickListener(it) }
    }

}
