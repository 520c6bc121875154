/*
 * Encodes the referral address into a 400 by 400 QR matrix, paints it into a bitmap and shows the
 * address under it.
 */
package cn.welrefen.tuohong.ui.distribution

import android.graphics.Bitmap
import android.graphics.Color

import cn.welrefen.tuohong.BuildConfig
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.AbstractActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import kotlinx.android.synthetic.main.activity_my_qr_code.*

// 我的二维码: the referral address (the site with the "customerId" extra, the referrer path) as a QR code.
class MyQRCodeActivity : AbstractActivity() {

    override fun setContentLayout() = R.layout.activity_my_qr_code

    override fun initView() {
        showToolbar(R.string.my_qr_code)
        // The !! throws when the activity was started with no extras.
        val url = BuildConfig.WebUrl + intent.extras!!.getString("customerId")
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400)
        // Pixels are row-major: index i is column i % width and row i / width, e.g. with width 400
        // index 401 is (1, 1); a set module is black.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        qr_code_img.setImageBitmap(
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        )
        qr_code_url.text = url
    }
}
