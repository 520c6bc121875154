package cn.welrefen.tuohong.rx

import cn.welrefen.tuohong.arch.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/** Runs the request on the io thread and answers on the main thread, for as long as [vm] lives. */
fun <T> rxHttpSubscribe(vm: BaseViewModel, observable: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>) {
    vm.addDisposable(
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError)
    )
}
