package cn.welrefen.tuohong.utils

import android.content.Context
import android.text.format.Formatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Glide's image disk cache: its size for display, and clearing it. */
object CacheUtil {

    fun getGlideCacheSize(context: Context): String {
        val dir = File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)
        return Formatter.formatFileSize(context, dir.walk().filter { it.isFile }.sumOf { it.length() })
    }

    // Glide clears its disk cache only off the main thread; completes on the main thread.
    fun clearImageDiskCache(context: Context): Completable =
        Completable.fromAction { Glide.get(context).clearDiskCache() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
