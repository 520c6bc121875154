package cn.welrefen.tuohong.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.welrefen.tuohong.App
import java.io.File
import java.io.FileOutputStream

object CompressionImage {

    private const val MAX_SIDE = 1280

    /** A JPEG copy of the image at [path], scaled down to at most 1280 px a side, in the cache folder. */
    fun compressImage(path: String, name: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        val file = File(App.instance.cacheDir, "$name.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }
}
