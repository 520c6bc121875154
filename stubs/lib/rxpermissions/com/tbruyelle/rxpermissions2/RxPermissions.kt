// Stands in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): request(...) emits true when every
// permission is granted. Missing ones are asked for through a headless fragment of the activity
// (Fragment.requestPermissions goes through the activity) and the answer comes from its result.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) Observable.just(true)
        else fragment().ask(missing.toTypedArray())
    }

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    class RxPermissionsFragment : Fragment() {
        private val pending = HashMap<Int, PublishSubject<Boolean>>()
        private var nextCode = 1

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val subject = PublishSubject.create<Boolean>()
            val code = nextCode++ and 0xff
            pending[code] = subject
            requestPermissions(permissions, code)
            return subject
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val subject = pending.remove(requestCode) ?: return
            subject.onNext(grantResults.size == permissions.size && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            subject.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
