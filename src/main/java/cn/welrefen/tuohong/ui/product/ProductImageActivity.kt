/*
 * Full-screen gallery of product images. The launching intent supplies a JSON list of image URLs
 * under "photo" and a start index under "current". initView parses the list and shows it in a
 * pager opened at that index, keeping an "n/total" toolbar title in step with the selected page. A
 * tap closes the screen. A long press asks for storage write permission and, if it is granted,
 * downloads and saves that image on a background thread.
 */
package cn.welrefen.tuohong.ui.product

import android.Manifest
import androidx.viewpager.widget.ViewPager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.ui.product.adapter.ImageAdapter
import cn.welrefen.tuohong.utils.FileUtil
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.activity_product_image.*

/**
 * 商品图片
 */
class ProductImageActivity : ArchActivity<ProductDetailViewModel>() {

    private lateinit var adapter: ImageAdapter

    override fun setContentLayout() = R.layout.activity_product_image

    override fun initView() {
        immersiveStyle()
        showToolbar()

        if (intent.extras == null) return
        // The TypeToken subclass keeps the List<String> type argument at runtime so Gson can build
        // a typed list.
        val type: Type = object : TypeToken<List<String>>() {}.type
        val gson = Gson()
        val photo: List<String> = gson.fromJson(intent.extras!!.getString("photo"), type)
        val current = intent.extras!!.getInt("current")
        // The title is 1-based: current 0 with three photos shows "1/3".
        var title = (current+1).toString() + "/" + photo.size
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(title)

        adapter = ImageAdapter(this, photo)
        photo_pager.adapter = adapter
        // Passing false jumps straight to the start page without the scroll animation.
        photo_pager.setCurrentItem(current, false)

        adapter.setOnItemClickListener {
            finish()
        }

        // position is the long-pressed page and selects which URL in photo gets saved.
        adapter.setOnItemLongClickListener { position ->
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    // A denied permission ends here silently, with no toast and no save.
                    if (it) {
                        // Glide's submit().get() blocks until the bitmap is loaded, so it runs on
                        // its own thread. The toast is posted back to the UI thread; an image that
                        // can't be loaded or written toasts the failure instead.
                        Thread {
                            try {
                                //将网络url转成bitmap
                                val bitmap = Glide.with(this).asBitmap().load(photo[position]).submit().get()
                                // Naming the file by the current time in milliseconds gives each
                                // save its own file unless two saves land in the same millisecond.
                                FileUtil.saveImage(bitmap, System.currentTimeMillis().toString() + ".jpg")
                                runOnUiThread {
                                    toastShort(this, R.string.done)
                                }
                            } catch (e: Exception) {
                                runOnUiThread {
                                    toastShort(this, R.string.save_failed)
                                }
                            }
                        }.start()
                    }
                }
        }
        photo_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Uses the same 1-based format as the initial title, so selecting page index 2 of
                // 5 shows "3/5".
                title = (position+1).toString() + "/" + photo.size
                findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(title)
            }

        })
    }
}
