/*
 * Shows an image from a URL in a popup built on BasePopupWindow, and the popup closes when the
 * image is tapped. The init block inflates the layout, loads the image with Glide and wires the
 * dismiss click, in that order.
 */
package cn.welrefen.tuohong.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView

import cn.welrefen.tuohong.R

import com.bumptech.glide.Glide

import razerdp.basepopup.BasePopupWindow

class PopupWindow(context: Activity, private val imageUrl: String, position: Int) : BasePopupWindow(context) {

    init {
        // The content must be set first, or findViewById below cannot find popup_image.
        setContentView(onCreateContentView())
        val view = findViewById<ImageView>(R.id.popup_image)
        // An empty URL skips loading and leaves the image view as the layout defines it.
        if( imageUrl.length > 0) {
            System.out.println("imageUrl:"+imageUrl);
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(view)
        }

        view.setOnClickListener {
            dismiss()
        }
    }

    fun onCreateContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.popup_window, null)
    }

    override fun getShowAnimation(): Animation? {
        // This AnimationSet holds no child animations.
        return AnimationSet(false)
    }
}
