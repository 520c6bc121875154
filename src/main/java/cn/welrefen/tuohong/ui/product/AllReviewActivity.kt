/*
 * Shows a product's reviews as five swipeable tabs, each a CustomeReviewFragment for the same
 * product id taken from the launching intent. initView builds the fragment list and the tab titles
 * in the same order. It hands the fragments to a pager adapter and binds the tab strip to that
 * pager, so the two lists must stay matched by index.
 */
package cn.welrefen.tuohong.ui.product

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.ui.product.fragment.CustomeReviewFragment
import cn.welrefen.tuohong.widget.TitleToolbar
import kotlinx.android.synthetic.main.activity_all_review.*

/**
 * 查看评论
 */
class AllReviewActivity : ArchActivity<ProductDetailViewModel>() {

    // Adapter pages are read straight from this list, so its order is the tab order.
    private val fragmentList = arrayListOf<Fragment>()


    // This override never calls super, so no instance state is written to the bundle, fragment
    // state included.
    override fun onSaveInstanceState(outState: Bundle) {}
    override fun setContentLayout() = R.layout.activity_all_review

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.review)

        // With no extras the screen keeps only its titled toolbar and creates no tabs. A missing
        // "productId" key makes getInt return 0.
        if (intent.extras == null) return
        val productId: Int = intent.extras!!.getInt("productId")
        fragmentList.apply {
            // The first tab passes only the id, the next three filter by rating level, and the
            // last passes "1" as the image filter with a null rating level.
            add(CustomeReviewFragment.newInstance(productId))
            add(CustomeReviewFragment.newInstance(productId, "good", null))
            add(CustomeReviewFragment.newInstance(productId, "fair", null))
            add(CustomeReviewFragment.newInstance(productId, "poor", null))
            add(CustomeReviewFragment.newInstance(productId, null, "1"))
        }
        val adapter: FragmentPagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getCount(): Int {
                    return fragmentList.size
                }
            }
        // Titles must follow the same order as fragmentList, or each tab's label will sit over the
        // wrong filter.
        val list = arrayListOf<String>()
        list.apply {
            add(getString(R.string.all_review))
            add(getString(R.string.good_review))
            add(getString(R.string.fair_review))
            add(getString(R.string.poor_review))
            add(getString(R.string.img_review))
        }
        // A limit of 5 with five tabs keeps every created page attached, so switching tabs doesn't
        // tear down any page's view.
        all_review_pager.offscreenPageLimit = 5
        all_review_pager.adapter = adapter
        all_review_tab_layout.setViewPager(all_review_pager, list.toTypedArray())
    }
}
