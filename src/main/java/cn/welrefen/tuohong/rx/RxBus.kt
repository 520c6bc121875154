package cn.welrefen.tuohong.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/** App-wide events; receivers get them on the main thread. */
object RxBus {

    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> receive(clazz: Class<T>): Observable<T> = bus.ofType(clazz).observeOn(AndroidSchedulers.mainThread())
}
