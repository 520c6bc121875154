package cn.welrefen.tuohong.utils

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import cn.welrefen.tuohong.App
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    /** Saves [bitmap] as a JPEG named [fileName] in the public Pictures folder and shows it in the gallery. */
    fun saveImage(bitmap: Bitmap, fileName: String): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        MediaScannerConnection.scanFile(App.instance, arrayOf(file.path), null, null)
        return file
    }
}
