// Stands in for RxPermissions 0.10: request(...) emits true when every permission is granted; missing ones
// are asked for through a headless fragment of the activity, and its permission result answers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * `RxPermissionsFragment` keeps one subject for every ask. If requests overlap, each takes
 * whichever result arrives first; the library keeps a subject per permission instead.
 */
class RxPermissions(private val activity: FragmentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PERMISSION_GRANTED }
        if (missing.isEmpty()) Observable.just(true) else fragment().ask(missing.toTypedArray())
    }

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag("RxPermissions") as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, "RxPermissions").commitNow() }
    }

    class RxPermissionsFragment : Fragment() {
        private val pending = PublishSubject.create<Boolean>()

        fun ask(permissions: Array<String>): Observable<Boolean> {
            requestPermissions(permissions, 42)
            return pending.take(1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == 42) pending.onNext(grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED })
        }
    }
}
